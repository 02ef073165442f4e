/*
 * Starts the friend-referral flow: the static intent builder packs share subject, message and
 * email text resource ids into the intent through the base activity, and the activity then builds
 * its referral fragment from the referrer id the base passes in. After the base setup it wires the
 * toolbar's navigation view to back handling and the help view to the referral FAQ page.
 */
package atws.activity.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.app.R;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.FAQUtils;

import com.connection.util.ILog;

import utils.NamedLogger;

public class TwsFriendReferralActivity extends FriendReferralActivity<TwsFriendReferralFragment> {
    public static Intent createStartIntent(Context ctx) {
        Intent intent = new Intent(ctx, TwsFriendReferralActivity.class);

        FriendReferralActivity.putIntentExtras(intent, true,
                R.string.FRIEND_REFERRAL_SHARE_MESSAGE_SUBJECT_3,
                R.string.FRIEND_REFERRAL_SHARE_MESSAGE_CONTENT_2,
                R.string.FRIEND_REFERRAL_2_EMAIL_CONTENT,
                true);
        return intent;
    }

    @Override
    public TwsFriendReferralFragment createFriendReferralFragment(int referrerId) {
        return TwsFriendReferralFragment.createFragment(referrerId, getResources());
    }

    @Override
    public void onCreateGuarded(Bundle bundle) {
        super.onCreateGuarded(bundle);

        TwsToolbar twsToolbar = getTwsToolbar();
        // The toolbar and its navigation view are each null-checked; without a toolbar neither the
        // back handler nor the help link is set up.
        if (twsToolbar != null) {
            View navigationView = twsToolbar.getNavigationView();
            if (navigationView != null) {
                navigationView.setOnClickListener((View v) -> onBackPressed());
            }

            FAQUtils.setupViewForFAQ_WL(twsToolbar.findViewById(R.id.help), "refer_a_friend", R.string.FRIEND_REFERRAL_WINDOW_TITLE);
        }
    }

    @Override
    public ILog logger() {
        // A new logger, named after the activity, is created on every call.
        return new NamedLogger("TwsFriendReferralActivity");
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back_help;
    }
}
