/*
 * Alerts list screen hosting a single AlertsListFragment. openInRoot() decides whether it acts as
 * the navigation root. That flag picks the title layout and what the navigation button does.
 */
package atws.activity.alerts;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.ArrayList;
import java.util.List;

public class AlertsListActivity extends BaseSingleFragmentActivity<AlertsListFragment> implements IConditionalNavigationRootActivity {
    @Override
    public int customTitleLayoutId() {
        // As root, the title has no back arrow; otherwise it includes one.
        return isNavigationRoot() ? R.layout.window_title_privacy_3dot : R.layout.window_title_privacy_back_3dot;
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onNavMenuClick(View view) {
        // When not root, the navigation button acts as a back press instead of opening the menu.
        if (openInRoot()) {
            super.onNavMenuClick(view);
        } else {
            onBackPressed();
        }
    }

    @Override
    public AlertsListFragment createFragment() {
        AlertsListFragment fragment = new AlertsListFragment();
        // The intent extras are passed on unchanged as the fragment arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // Returns an empty list when the fragment is absent or returns null, so callers always get
        // a list.
        List<PageConfigContext> result = fragment() != null ? fragment().configItemsList() : null;
        return result == null ? new ArrayList<>() : result;
    }
}
