/*
 * Subscription for the language settings page; before building its URL logic it defaults the init
 * data's relative URL to "languages".
 */
package atws.activity.webdrv.restapiwebapp.news2

import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder

class NewsLanguageSettingsSubscription(key: BaseSubscription.SubscriptionKey, initData: RestWebAppDataHolder) :
    BaseNewsSubscription(key, initData) {
    override fun newLogicInstance(): NewsURLLogic {
        val holder: RestWebAppDataHolder = webAppInitData()
        // An existing relative URL is kept; only a null one falls back to the default.
        holder.relUrl(holder.relUrl() ?: "languages")
        return NewsURLLogic(this, holder)
    }

    override fun loggerName(): String {
        return "NewsLanguageSettingsSubscription"
    }

    companion object
}
