/*
 * Hosts the Explore web app fragment in an activity with an account selector. The fragment
 * receives the launch intent's extras, and those extras decide whether this is the web app root.
 * That decision sets the container type, the toolbar height and whether the FYI button shows. An
 * account listener, registered only while the activity is resumed, rebuilds the header whenever
 * the account list changes.
 */
package atws.impact.explore;

import account.AccountsListListener;

import android.os.Bundle;
import android.view.ViewGroup;

import atws.activity.base.BaseActivity;
import atws.activity.webdrv.restapiwebapp.BaseLeafWebActivityAccountSelectorAware;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;

import control.Control;

public final class ExploreWebAppActivity extends BaseLeafWebActivityAccountSelectorAware<ExploreContainerFragment> {
    /**
     * Redraws the title, toolbar and navigation icon so they reflect the new account list.
     */
    private final AccountsListListener m_accountListener = new AccountsListListener() {
        @Override
        public void onAccountListChanged() {
            ExploreWebAppActivity.this.setupHeader();
        }
    };

    public ExploreContainerFragment createFragment() {
        ExploreContainerFragment createFragment = new ExploreContainerFragment();
        // The fragment reads the same extras that this activity checks for the root flag, so both
        // agree on root status.
        createFragment.setArguments(getIntent().getExtras());
        return createFragment;
    }

    public void onCreateGuarded(Bundle bundle) {
        if (!ExploreContainerFragment.Companion.isWebAppRoot(getIntent().getExtras())) {
            // The container type is set before the base creation runs, so it is already in place
            // during creation.
            setRootContainerType(BaseActivity.ContainerType.IMPACT);
        }
        super.onCreateGuarded(bundle);
    }

    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Registration here is paired with removal in onPause, so header updates only arrive while
        // the screen is in the foreground.
        Control.instance().addAccountListener(this.m_accountListener);
    }

    public void onPause() {
        Control.instance().removeAccountListener(this.m_accountListener);
        super.onPause();
    }

    public void setupHeader() {
        ExploreContainerFragment fragment = fragment();
        // No fragment yet means title and toolbar behaviours are left untouched, but navigation
        // and height are still set.
        if (fragment != null) {
            setTitle(fragment.getTitle(), fragment.getTitleView());
            setBehaviors(fragment.toolbarBehavior(), true);
        }
        TwsToolbar twsToolbar = getTwsToolbar();
        if (twsToolbar != null) {
            // A navigation-root screen shows the menu opener; any other screen shows a back arrow.
            twsToolbar.setNavigationType(isNavigationRoot() ? TwsToolbar.defaultMenuOpener() : TwsToolbar.NavDefaultDrawable.BACK);
            if (!ExploreContainerFragment.Companion.isWebAppRoot(getIntent().getExtras())) {
                // Non-root screens force the toolbar to the standard action bar height.
                ViewGroup.LayoutParams layoutParams = twsToolbar.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = L.getDimensionPixels(R.dimen.abc_action_bar_default_height_material);
                }
            }
        }
        setSearchVisibility(8);
    }

    public boolean showHeaderFyiButton() {
        // Only the web app root shows the FYI header button.
        return ExploreContainerFragment.Companion.isWebAppRoot(getIntent().getExtras());
    }

    public String screenNameForFeedback() {
        return ExploreContainerFragment.Companion.screenNameForFeedback(getIntent().getExtras());
    }

    public int customTitleLayoutId() {
        return R.layout.impact_window_title_impact_dashboard;
    }

    public final AccountsListListener getM_accountListener() {
        return this.m_accountListener;
    }
}
