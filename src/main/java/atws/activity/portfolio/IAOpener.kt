package atws.activity.portfolio

import android.app.Activity
import android.content.Intent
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
        activity.startActivity(intent)
    }
}
