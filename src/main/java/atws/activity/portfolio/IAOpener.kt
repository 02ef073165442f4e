package atws.activity.portfolio

import android.app.Activity
import android.content.Intent
import atws.shared.util.WebHtmlUtil
import atws.shared.web.RestWebAppDataHolder
import ssoserver.SsoAction

/**
 * Opens the investment-advisory (IA) screens: the given activity class with the single sign-on
 * action (e.g. IA_INVEST with its parameters) it is to open.
 */
object IAOpener {
    const val SSO_ACTION = "atws.activity.portfolio.ia.ssoAction"
    const val SSO_PARAMS = "atws.activity.portfolio.ia.ssoParams"

    fun openIA(activity: Activity, action: SsoAction, activityClass: Class<*>) {
        val intent = Intent(activity, activityClass)
        intent.putExtra(SSO_ACTION, action.action())
        intent.putExtra(SSO_PARAMS, HashMap(action.extraParams()))
        // the screen's web app opens the action's page through single sign-on
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, RestWebAppDataHolder().ssoAction(action))
        activity.startActivity(intent)
    }
}
