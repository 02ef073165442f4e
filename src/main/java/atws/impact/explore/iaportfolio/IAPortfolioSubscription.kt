/*
 * Subscription for the portfolio web app that inspects messages sent from the page. An "invest"
 * message records the chosen model and opens IAInvestActivity with an IMPACT_INVEST SSO action
 * carrying that model. Every message, including "invest", still passes through the base handling
 * afterwards.
 */
package atws.impact.explore.iaportfolio

import androidx.fragment.app.FragmentActivity
import atws.activity.portfolio.IAOpener
import atws.activity.webdrv.restapiwebapp.RestWebAppNoUrlParamsLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.impact.explore.iainvest.IAInvestActivity
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder
import org.json.JSONObject
import ssoserver.SsoAction

class IAPortfolioSubscription(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder) :
        RestWebAppSubscription(key, holder) {

    /**
     * Last model received in an "invest" message; it stays null until one arrives.
     */
    var m_selectedModel: String? = null

    override fun newLogicInstance(): RestWebAppUrlLogic = RestWebAppNoUrlParamsLogic(webAppInitData(), this)

    override fun preProcessCustomSentData(rawMessage: JSONObject, prComment: String?): String? {
        // getString throws if the message has no "action" key; any other action goes straight to
        // the base call.
        when (rawMessage.getString("action")) {
            "invest" -> {
                m_selectedModel = rawMessage.getJSONObject("data").optString("model")
                // Nothing opens when the fragment or its activity is missing, or when the activity
                // is not a FragmentActivity.
                fragment()?.activity?.let { activity ->
                    if (activity is FragmentActivity) {
                        SsoAction.IMPACT_INVEST.copy().extraParams(mapOf("model" to m_selectedModel)).let {
                            IAOpener.openIA(activity, it, IAInvestActivity::class.java)
                        }
                    }
                }
            }
        }
        return super.preProcessCustomSentData(rawMessage, prComment)
    }
}
