/*
 * Notification center fragment that inflates its own layout and shows the FYI list in a pager with
 * swiping turned off. The base fragment requests the pager adapter and the FYI fragment from here,
 * and the FYI fragment receives this fragment's arguments. A toolbar configure button opens the
 * FYI settings screen.
 */
package atws.impact.fyi

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import atws.activity.base.IBaseFragment
import atws.activity.base.ITwsToolbarAccessor
import atws.activity.fyi.BaseNotificationFragment
import atws.app.R
import atws.shared.fyi.BaseNotificationPagerAdapter
import atws.shared.interfaces.SharedFactory

class ImpactNotificationFragment: BaseNotificationFragment() {

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.impact_notification_center_fragment, container, false)
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)

        // disable swipe gesture on the view
        view.findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled = false
    }

    override fun fyiFragment(): IBaseFragment {
        // Inside the second apply the receiver is the new ImpactFyiFragment, so that fragment is
        // what gets assigned to m_fyiProvider.
        return ImpactFyiFragment().apply {
            arguments = this@ImpactNotificationFragment.arguments
        }.apply {
            m_fyiProvider = this
        }
    }

    override fun createPagerAdapter(): BaseNotificationPagerAdapter {
        return ImpactNotificationPagerAdapter(this, this)
    }

    /**
     * Asserts that the accessor is non-null and returns the views the toolbar added for the
     * configure item.
     */
    override fun addConfigurationIcon(accessor: ITwsToolbarAccessor?) : List<View> =
        accessor!!.addToolbarToolView(R.drawable.ic_impact_fyi_config, R.id.configure, "config")

    override fun onConfigureClicked() {
        val intent = Intent(requireContext(), ImpactFyiSettingsActivity::class.java)
        // Read-only paid users start settings through startActivityRwMode on the read/write switch
        // logic; all other users start it directly.
        if (SharedFactory.getClient().isReadOnlyPaidUser) {
            roRwSwitchLogic().startActivityRwMode(intent)
        } else {
            requireContext().startActivity(intent)
        }
    }
}
