/*
 * Subscription for the invest web app. After a page loads with no code, it pushes an "invest"
 * action to the web page carrying the SSO action's extra parameters.
 */
package atws.impact.explore.iainvest

import atws.activity.webdrv.restapiwebapp.RestWebAppNoUrlParamsLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder
import org.json.JSONObject

class IAInvestSubscription(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder) :
        RestWebAppSubscription(key, holder) {
    override fun newLogicInstance(): RestWebAppUrlLogic {
        // Uses logic that adds no URL parameters, built from the same init data that onPageLoaded
        // reads.
        return RestWebAppNoUrlParamsLogic(m_webAppInitData, this)
    }

    override fun onPageLoaded(url: String?, code: Int?) {
        super.onPageLoaded(url, code)
        // The message is sent only when code is null; a non-null code gets only the base handling.
        if (code == null) {
            JSONObject().apply {
                put("action", "invest")
                put("data", JSONObject(m_webAppInitData?.ssoAction()?.extraParams()?.toMap()))
            }.let {
                contextProvider()?.sendToWebApp(it.toString())
            }

        }
    }
}
