package atws.activity.portfolio

import android.app.Activity
import android.content.Intent
import atws.shared.ssoserver.AssoAuthenticator
import atws.shared.util.WebHtmlUtil
import atws.shared.web.RestWebAppDataHolder
import ssoserver.SsoAction

/**
 * Opens the investment-advisory (IA) screens: the given activity class with the single sign-on
 * action (e.g. IA_INVEST with its parameters) it is to open, and the action's signed-on page as
 * the web app's address.
 */
object IAOpener {
    const val SSO_ACTION = "atws.activity.portfolio.ia.ssoAction"
    const val SSO_PARAMS = "atws.activity.portfolio.ia.ssoParams"

    fun openIA(activity: Activity, action: SsoAction, activityClass: Class<*>) {
        AssoAuthenticator.execute(activity, action) { ssoUrl ->
            activity.runOnUiThread {
                val intent = Intent(activity, activityClass)
                intent.putExtra(SSO_ACTION, action.action())
                intent.putExtra(SSO_PARAMS, HashMap(action.extraParams()))
                // without a signed-on address the screen reports that it has no page to load
                intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, RestWebAppDataHolder().baseUrl(ssoUrl?.baseUrl()).ssoAction(action))
                activity.startActivity(intent)
            }
        }
    }
}
