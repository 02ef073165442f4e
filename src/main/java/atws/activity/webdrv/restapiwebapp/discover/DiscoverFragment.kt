/*
 * Hosts the Discover REST web app with SSO: the container id that createArguments stores is read
 * back when the subscription is created and handed to DiscoverSubscription.
 */
package atws.activity.webdrv.restapiwebapp.discover

import android.os.Bundle

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder

import webdrv.WebAppType

class DiscoverFragment : RestWebAppFragment<DiscoverSubscription>() {

    override fun loggerName() = "DiscoverFragment"

    override fun webappType() = WebAppType.RestApi_SSO

    override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?): DiscoverSubscription {
        // Bundle.getString with a default returns an empty string when the id is absent or null,
        // so the subscription never receives null.
        return DiscoverSubscription(key, holder, requireArguments().getString(ARGS_CONTAINER_ID, ""))
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        retainInstance = true
    }

    companion object {

        @JvmStatic
        fun createArguments(containerId: String?) = Bundle().apply {
            putString(ARGS_CONTAINER_ID, containerId)
        }

        private const val ARGS_CONTAINER_ID = "DiscoverActivity.containerId"
    }

}
