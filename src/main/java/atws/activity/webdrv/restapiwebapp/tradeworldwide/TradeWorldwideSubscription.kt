/*
 * Subscription behind the Trade Worldwide web app, whose URL logic requests links for the
 * TRADE_WORLDWIDE type. When the web app finishes, a TradeWorldwideFragment that is not the
 * navigation root gets the inherited handling, while a root one handles it as a back press itself.
 */
package atws.activity.webdrv.restapiwebapp.tradeworldwide

import atws.activity.base.BaseActivity
import atws.activity.base.IBaseFragment
import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder
import org.json.JSONException
import org.json.JSONObject
import webdrv.RestWebAppType

class TradeWorldwideSubscription(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?) :
    RestWebAppSubscription(key, holder) {
    override fun newLogicInstance(): TradeWorldwideURLLogic {
        return TradeWorldwideURLLogic()
    }

    override fun onFinishWebApp(activity: BaseActivity<*>) {
        val fragment: IBaseFragment? = fragment()
        // With any other fragment, or none, finishing does nothing.
        if (fragment is TradeWorldwideFragment) {
            fragment.apply {
                if (!isNavigationRoot()) {
                    super.onFinishWebApp(activity)
                } else {
                    onFinishWebApp()
                }
            }
        }
    }

    @Throws(JSONException::class)
    override fun preProcessCustomSentData(rawMessage: JSONObject, data: String?): String? {
        // Data for which handleSsoValidationFailed returns true is dropped, returning null instead
        // of the inherited processing.
        return if (handleSsoValidationFailed(data)) {
            null
        } else super.preProcessCustomSentData(rawMessage, data)
    }

    inner class TradeWorldwideURLLogic :
        LinkRequesterURLLogic(this@TradeWorldwideSubscription, RestWebAppType.TRADE_WORLDWIDE)
}
