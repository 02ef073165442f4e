/*
 * Hosts a ScannersListFragment and changes its behaviour based on openInRoot(). As a navigation
 * root it uses the plain three-dot title bar and the base navigation menu handling. Otherwise it
 * is transparent, adds back and search buttons to the title, and the navigation button goes back.
 * Config menu items come from the fragment.
 */
package atws.activity.scanners;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.base.INavigationRootActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.List;

public class ScannersListActivity extends BaseSingleFragmentActivity<ScannersListFragment> implements INavigationRootActivity, IConditionalNavigationRootActivity {
    @Override
    public int customTitleLayoutId() {
        return openInRoot() ? R.layout.window_title_default_3dot : R.layout.window_title_default_back_search_3dot;
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onNavMenuClick(View navView) {
        if (openInRoot()) {
            super.onNavMenuClick(navView);
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean isTransparent() {
        return !openInRoot();
    }

    @Override
    public ScannersListFragment createFragment() {
        return new ScannersListFragment();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        return fragment().configItemsList();
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
