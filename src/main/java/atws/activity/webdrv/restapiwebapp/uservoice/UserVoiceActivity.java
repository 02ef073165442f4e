/*
 * Launches the user voice web app in a transparent activity. The start intent marks the activity
 * transparent and carries a fresh RestWebAppDataHolder, and all extras become the fragment's
 * arguments.
 */
package atws.activity.webdrv.restapiwebapp.uservoice;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.shared.web.RestWebAppDataHolder;

public class UserVoiceActivity extends RestWebAppActivity<UserVoiceFragment> {

    public static Intent prepareStartIntent(Context ctx) {
        Intent intent = new Intent(ctx, UserVoiceActivity.class);
        intent.putExtra("atws.activity.transparent", true);
        // Supplies an empty init data holder; UserVoiceFragment's newSubscriptionInstance throws
        // when it is given null init data.
        intent.putExtra("atws.activity.webapp.url.data", new RestWebAppDataHolder());
        return intent;
    }

    @Override
    public UserVoiceFragment createFragment() {
        UserVoiceFragment result = new UserVoiceFragment();
        result.setArguments(getIntent().getExtras());
        return result;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
