/*
 * When a banner dismiss animation ends, refreshes the drawer menu and redraws the banner row. It
 * then may switch to the legacy menu, open the changelog screen, or do both.
 */
package atws.activity.navmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import atws.activity.base.BaseActivity
import atws.activity.changelog.ChangelogActivity
import atws.shared.persistent.Config
import atws.util.UIUtil
import control.AllowedFeatures

class DismissBannerListener(private val adapter: NavMenuItemsAdapter, private val bannerItem: NavMenuItem,
                            private val revertToLegacy: Boolean, private val openWhatsNewChangeLog: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        adapter.m_navDrawer.refreshMenuItems()
        // The position is looked up after refreshMenuItems, so it comes from the refreshed items.
        adapter.notifyItemChanged(adapter.getPosition(bannerItem))

        if (revertToLegacy) {
            UIUtil.switchToLegacyMenu(true)
            // The feedback form appears at most once, because of the persisted flag, and only when
            // the activity is a BaseActivity.
            if (AllowedFeatures.allowFeedback() && !Config.legacyNavMenuFeedbackShown() && adapter.m_activity is BaseActivity<*>) {
                adapter.m_activity.getOrCreateFeedbackLogic().startFeedbackForm("RevertLegacyNav")
                Config.legacyNavMenuFeedbackShown(true)
            }
            adapter.m_activity.recreate()
        }
        if (openWhatsNewChangeLog) {
            adapter.m_navDrawer.closeDrawer()
            adapter.m_activity.startActivity(Intent(adapter.m_activity, ChangelogActivity::class.java))
        }
    }
}
