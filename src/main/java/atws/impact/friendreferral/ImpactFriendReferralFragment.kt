/*
 * Friend referral fragment that supplies its own layouts, image and texts through the arguments
 * bundle built in createFragment. It wires all four share channels to their buttons and hides the
 * disclaimer.
 */
package atws.impact.friendreferral

import android.view.View
import android.widget.TextView
import atws.activity.rating.FriendReferralFragment
import atws.app.R
import atws.shared.i18n.L

class ImpactFriendReferralFragment : FriendReferralFragment() {
    companion object {
        @JvmStatic
        fun createFragment(mode: Int) = ImpactFriendReferralFragment().apply {
            // The title passes as a resource id, while the details are resolved to a String now
            // through L.getString.
            arguments = FriendReferralFragment.createBundle(
                mode,
                R.layout.friend_referral_description,
                R.layout.friend_referral_actions,
                R.drawable.impact_friend_referral,
                R.string.IMPACT_FRIEND_REFERRAL_CONTENT_TITLE,
                L.getString(R.string.IMPACT_FRIEND_REFERRAL_CONTENT_DETAILS),
                true
            )
        }
    }

    /**
     * Each call ties an image button and a text button to one channel code, and each code is a
     * distinct single bit; mode and flag pass through unchanged.
     */
    override fun initShareButtons(contentView: View, mode: Int, flag: Boolean) {
        // 1 = SMS, 2 = e-mail, 4 = URL, 8 = generic share
        initShareAction(contentView, R.id.smsImageButton, R.id.smsButton, 1, mode, flag)
        initShareAction(contentView, R.id.emailImageButton, R.id.emailButton, 2, mode, flag)
        initShareAction(contentView, R.id.urlImageButton, R.id.urlButton, 4, mode, flag)
        initShareAction(contentView, R.id.shareImageButton, R.id.shareButton, 8, mode, flag)
    }

    override fun setupDisclaimerTextView(disclaimerTV: TextView) {
        // Hides the disclaimer entirely instead of filling it with text.
        disclaimerTV.visibility = View.GONE
    }
}
