/*
 * Backs the promotion web app. It builds URL logic with custom parameters enabled and subscribes
 * even when the user is not logged in. It also intercepts the "open_signup" message sent by the
 * page and starts the sign-up screen instead of passing the message on.
 */
package atws.activity.promotion

import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.impact.welcome.signup.SignUpActivity
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder

import org.json.JSONException
import org.json.JSONObject

class PromotionSubscriptionSubscription(
        key: BaseSubscription.SubscriptionKey,
        webAppData: RestWebAppDataHolder?
) : RestWebAppSubscription(key, webAppData) {

    override fun newLogicInstance() = object : RestWebAppUrlLogic(webAppInitData(), this) {
        override fun addCustomParams() = true
    }

    override fun subscribeWhenNotLoggedin() = true

    @Throws(JSONException::class)
    override fun preProcessCustomSentData(rawMessage: JSONObject, actionName: String?): String? {
        // For "open_signup", sign-up starts only if the fragment's activity is available, and null
        // is returned so nothing is forwarded. Every other action goes to the base processing.
        return when (actionName) {
            "open_signup" -> {
                fragment()?.activityIfSafe?.let {
                    SignUpActivity.startSignUp(it)
                }
                null
            }
            else -> super.preProcessCustomSentData(rawMessage, actionName)
        }
    }
}
