package atws.impact.explore

import android.os.Bundle
import atws.activity.base.BaseActivity
import atws.activity.webdrv.restapiwebapp.RestWebAppScreenFragment
import atws.impact.lens.ImpactContainerForWebAppWithAccountSelector
import atws.shared.util.WebHtmlUtil
import webdrv.RestWebAppType

/**
 * The Explore web app (server link "explore") with the toolbar account chooser. Opened without a
 * page of its own (no relative URL in the web-app data) it shows the web app's root page.
 */
class ExploreContainerFragment : ImpactContainerForWebAppWithAccountSelector<RestWebAppScreenFragment>() {

    override fun createChildWebAppFragment(): RestWebAppScreenFragment {
        val args = arguments?.let { Bundle(it) } ?: Bundle()
        if (!args.containsKey(RestWebAppScreenFragment.LINK_TYPE)) {
            args.putString(RestWebAppScreenFragment.LINK_TYPE, RestWebAppType.EXPLORE.linkType())
        }
        return RestWebAppScreenFragment.newInstance(args)
    }

    override fun loggerName() = "ExploreContainerFragment"

    companion object {
        private const val SCREEN_NAME = "Explore"

        /** True when the extras open the web app's root page (no page of their own). */
        fun isWebAppRoot(extras: Bundle?): Boolean {
            val holder = WebHtmlUtil.webAppInitDataFromBundle(extras)
            return holder == null || holder.relUrl().isNullOrEmpty() || (extras?.getBoolean(BaseActivity.OPEN_IN_ROOT, false) ?: false)
        }

        /** "Explore" on the root page, else the page's title when it has one. */
        fun screenNameForFeedback(extras: Bundle?): String {
            if (isWebAppRoot(extras)) {
                return SCREEN_NAME
            }
            val title = WebHtmlUtil.webAppInitDataFromBundle(extras)?.title()
            return if (title.isNullOrEmpty()) SCREEN_NAME else "$SCREEN_NAME: $title"
        }
    }
}
