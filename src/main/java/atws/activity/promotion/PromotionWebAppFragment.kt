/*
 * Web app fragment for promotions that declares the RestApi_READYMSG web app type. It creates a
 * PromotionSubscriptionSubscription for each subscription key it is given, so messages from the
 * page go through that subscription's handling.
 */
package atws.activity.promotion

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder

import webdrv.WebAppType

class PromotionWebAppFragment : RestWebAppFragment<PromotionSubscriptionSubscription>() {
    override fun webappType(): WebAppType? {
        return WebAppType.RestApi_READYMSG
    }

    override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, webAppData: RestWebAppDataHolder?): PromotionSubscriptionSubscription {
        return PromotionSubscriptionSubscription(key, webAppData)
    }

    override fun loggerName(): String? {
        return "PromotionWebAppFragment"
    }

}
