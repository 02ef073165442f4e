/*
 * Builds the Discover web app URL: the subscription supplies DiscoverURLLogic, which turns on
 * upgrade state and custom params and adds the container id, the allowed feature list and the
 * title font size to the query of the init data.
 */
package atws.activity.webdrv.restapiwebapp.discover

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.i18n.L
import atws.shared.web.RestWebAppDataHolder

import java.util.HashMap

import utils.FeaturesHelper

import webdrv.RestWebAppType

class DiscoverSubscription(
    key: BaseSubscription.SubscriptionKey,
    holder: RestWebAppDataHolder?,
    private val containerId: String
) : RestWebAppSubscription(key, holder) {

    override fun newLogicInstance(): RestWebAppUrlLogic = DiscoverURLLogic(this, containerId)

    class DiscoverURLLogic(
        webappProvider: RestWebAppUrlLogic.IRestWebappProvider,
        private val containerId: String
    ) : LinkRequesterURLLogic(webappProvider, RestWebAppType.DISCOVER) {

        override fun addUpgradeState() = true

        override fun addCustomParams() = true

        override fun prepareInitData(initData: RestWebAppDataHolder) = super.prepareInitData(initData).also {
            // Keeps any query entries that the superclass result already holds, or starts an empty
            // map; keys with the same names are overwritten below.
            val uriQuery = it.uriQuery() ?: HashMap(2)
            uriQuery["container_id"] = containerId
            uriQuery["abfeatures"] = FeaturesHelper.instance().writeAllowedAbFeatures()
            // Sends the title text size in pixels as a decimal string, such as "42".
            uriQuery["font_size"] = L.getDimensionPixels(R.dimen.window_title_text_size).toString()
            it.uriQuery(uriQuery)
        }

        companion object
    }
}
