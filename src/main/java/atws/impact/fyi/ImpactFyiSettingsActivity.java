/*
 * Hosts the Impact FYI settings fragment in a single-fragment activity with a back-only title bar,
 * no trade launchpad, no header FYI button, no options menu, and theming enabled. On creation and
 * again on each resume it checks whether the client is a read-only paid user. If so, it finishes
 * itself and restarts the same activity class in read/write mode through the read/write switch
 * logic.
 */
package atws.impact.fyi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.interfaces.SharedFactory;

public class ImpactFyiSettingsActivity extends BaseSingleFragmentActivity {
    @Override
    public IBaseFragment createFragment() {
        return new ImpactFyiSettingsFragment();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public boolean showHeaderFyiButton() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onCreateGuarded(Bundle savedState) {
        super.onCreateGuarded(savedState);
        if (SharedFactory.getClient().isReadOnlyPaidUser()) {
            finish();
            roRwSwitchLogic().startActivityRwMode(new Intent(ImpactFyiSettingsActivity.this, getClass()));
        }

        // The toolbar's navigation view works as a back button by handing the click to
        // onBackPressed.
        getTwsToolbar().getNavigationView().setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onResumeGuarded() {
        // This is the same check as in onCreateGuarded, repeated on every resume. This override
        // does not call super.
        if (SharedFactory.getClient().isReadOnlyPaidUser()) {
            finish();
            roRwSwitchLogic().startActivityRwMode(new Intent(ImpactFyiSettingsActivity.this, getClass()));
        }
    }
}
