package atws.impact.carbonoffsets

import android.os.Bundle
import atws.activity.base.BaseActivity
import atws.activity.webdrv.restapiwebapp.RestWebAppScreenFragment
import atws.impact.lens.ImpactContainerForWebAppWithAccountSelector
import atws.shared.util.WebHtmlUtil
import webdrv.RestWebAppType

/**
 * The carbon offsets web app (server link "carbon_offsets") with the toolbar account chooser.
 * Opened without a page of its own (no relative URL in the web-app data) it shows the web app's
 * root page.
 */
class CarbonOffsetsContainerFragment : ImpactContainerForWebAppWithAccountSelector<RestWebAppScreenFragment>() {

    override fun createChildWebAppFragment(): RestWebAppScreenFragment {
        val args = arguments?.let { Bundle(it) } ?: Bundle()
        if (!args.containsKey(RestWebAppScreenFragment.LINK_TYPE)) {
            args.putString(RestWebAppScreenFragment.LINK_TYPE, RestWebAppType.CARBON_OFFSETS.linkType())
        }
        return RestWebAppScreenFragment.newInstance(args)
    }

    override fun loggerName() = "CarbonOffsetsContainerFragment"

    companion object {
        /** True when the extras open the web app's root page (no page of their own). */
        fun isWebAppRoot(extras: Bundle?): Boolean {
            val holder = WebHtmlUtil.webAppInitDataFromBundle(extras)
            return holder == null || holder.relUrl().isNullOrEmpty() || (extras?.getBoolean(BaseActivity.OPEN_IN_ROOT, false) ?: false)
        }
    }
}
