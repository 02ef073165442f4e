/*
 * Hosts the friend referral screen for this flavour. createStartIntent builds the launching intent
 * with the share message resources, and the base activity asks createFriendReferralFragment for
 * the fragment in the requested mode. The window uses a back-only title layout, shows no
 * navigation menu and allows wide screens. onCreateGuarded wires the toolbar back control after
 * the base setup.
 */
package atws.impact.friendreferral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import atws.activity.rating.FriendReferralActivity
import atws.app.R
import com.connection.util.ILog
import utils.NamedLogger

class ImpactFriendReferralActivity : FriendReferralActivity<ImpactFriendReferralFragment>() {
    companion object {
        @JvmStatic
        fun createStartIntent(packageContext: Context) = Intent(packageContext, ImpactFriendReferralActivity::class.java).apply {
            // The same content string resource is passed in two positions, and both boolean flags
            // are left false.
            FriendReferralActivity.putIntentExtras(
                this,
                false,
                R.string.IMPACT_FRIEND_REFERRAL_SHARE_MESSAGE_SUBJECT,
                R.string.IMPACT_FRIEND_REFERRAL_SHARE_MESSAGE_CONTENT,
                R.string.IMPACT_FRIEND_REFERRAL_SHARE_MESSAGE_CONTENT,
                false)
        }
    }

    override fun logger(): ILog = NamedLogger("ImpactFriendReferralActivity")

    override fun customTitleLayoutId() = R.layout.window_title_notitle_nofyi_back

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    override fun supportsWideScreen(): Boolean {
        return true
    }

    override fun createFriendReferralFragment(mode: Int) = ImpactFriendReferralFragment.createFragment(mode)

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        // Runs after the base setup; the safe calls skip wiring when the toolbar or its navigation
        // view is null, otherwise a tap acts like pressing back.
        twsToolbar?.navigationView?.setOnClickListener { onBackPressed() }
    }
}
