/*
 * Notification screen without a navigation menu or trade launchpad that hosts the notification
 * fragment and makes every toolbar's back control work.
 */
package atws.impact.fyi

import android.os.Bundle
import atws.activity.fyi.BaseNotificationActivity
import atws.app.R

class ImpactNotificationActivity : BaseNotificationActivity<ImpactNotificationFragment>()  {
    override fun customTitleLayoutId() = R.layout.window_title_nofyi_back

    override fun enableImpactTradeLaunchpad() = false

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    /**
     * The launching intent's extras become the fragment's arguments, so anything the caller put
     * into the intent reaches it.
     */
    override fun createFragment() = ImpactNotificationFragment().apply {
        arguments = intent.extras
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        // Each toolbar whose navigation view is present gets a back action.
        twsToolbars.forEach {
            it.navigationView?.setOnClickListener { onBackPressed() }
        }
    }
}
