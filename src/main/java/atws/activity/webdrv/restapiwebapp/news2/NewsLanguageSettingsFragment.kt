/*
 * Supplies the subscription, title and logger name for the news language settings page.
 */
package atws.activity.webdrv.restapiwebapp.news2

import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder

class NewsLanguageSettingsFragment : BaseNewsFragment<NewsLanguageSettingsSubscription?>() {
    override fun newSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?
    ): NewsLanguageSettingsSubscription {
        // A missing holder becomes a fresh empty RestWebAppDataHolder, so the subscription never
        // receives null init data.
        return NewsLanguageSettingsSubscription(key, holder ?: RestWebAppDataHolder())
    }

    override fun defaultTitleId(): Int {
        return R.string.LANGUAGE
    }

    override fun loggerName(): String {
        return "NewsLanguageSettingsFragment"
    }
}
