/*
 * Launches the Discover web app: getStartIntent stores a title holder, a no-collapse flag and a
 * fragment-argument bundle with the container id in the intent, and createFragment hands that
 * bundle to the new DiscoverFragment.
 */
package atws.activity.webdrv.restapiwebapp.discover

import android.content.Context
import android.content.Intent

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity
import atws.app.R
import atws.shared.web.RestWebAppDataHolder

class DiscoverActivity : RestWebAppActivity<DiscoverFragment>() {

    override fun createFragment() = DiscoverFragment().apply {
        // Null when the intent has no such bundle extra, for example when it was not built by
        // getStartIntent.
        arguments = intent.getBundleExtra(FRAGMENT_ARGS)
    }

    companion object {

        @JvmStatic
        fun getStartIntent(context: Context, containerId: String?) = Intent(context, DiscoverActivity::class.java).apply {
            putExtra("no_collapse", "true")
            putExtra("atws.activity.webapp.url.data", RestWebAppDataHolder().title(context.getString(R.string.NAVMENU_DISCOVER)))
            putExtra(FRAGMENT_ARGS, DiscoverFragment.createArguments(containerId))
        }

        private const val FRAGMENT_ARGS = "DiscoverActivity.fragmentArgs"
    }
}
