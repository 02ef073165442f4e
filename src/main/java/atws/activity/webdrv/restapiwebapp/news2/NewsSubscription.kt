/*
 * News page subscription: it merges init data read from a bundle into its holder, and its URL
 * logic defaults the relative URL to "news".
 */
package atws.activity.webdrv.restapiwebapp.news2

import android.os.Bundle
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.WebHtmlUtil
import atws.shared.web.RestWebAppDataHolder

class NewsSubscription(key: BaseSubscription.SubscriptionKey, initData: RestWebAppDataHolder) :
    BaseNewsSubscription(key, initData) {
    fun updateDataFromBundle(bundle: Bundle?): Boolean {
        // Returns false, changing nothing, when no init data can be read from the bundle.
        val holder = WebHtmlUtil.webAppInitDataFromBundle(bundle) ?: return false
        webAppInitData().update(holder, true)
        return true
    }

    override fun newLogicInstance(): NewsURLLogic {
        val holder: RestWebAppDataHolder = webAppInitData()
        holder.relUrl(holder.relUrl() ?: "news")
        return NewsURLLogic(this, holder)
    }

    companion object
}
