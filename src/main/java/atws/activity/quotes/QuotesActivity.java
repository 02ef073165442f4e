/*
 * Single-fragment activity hosting the quotes fragment. Almost every provider and configuration
 * method forwards to that fragment. Whether it acts as navigation root comes from openInRoot,
 * which also sets the toolbar icon and makes the nav menu act as back when false. Successful
 * activity results with data and a request code within the lower 16 bits go to the fragment unless
 * the activity stack is collapsing, and the superclass always sees the result afterwards.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.ActivityLogic;
import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BaseActivityLogic;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.quotes.IQuotesAdapter;
import atws.shared.activity.quotes.IQuotesProvider;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.util.BaseUIUtil;
import atws.util.RootActivityDescription;

import control.Control;

import java.util.List;

import utils.S;

public class QuotesActivity extends BaseSingleFragmentActivity<BaseRegularQuotesFragment> implements IRootActivity,
        IQuotesProvider, IConditionalNavigationRootActivity {

    @Override
    public boolean isNavigationRoot() {
        // Root status is taken from openInRoot, so the same activity may or may not be a
        // navigation root per launch.
        return openInRoot();
    }

    @Override
    public IQuotesSubscription quotesSubscription() {
        return fragment().quotesSubscription();
    }

    @Override
    public QuotesPageTracker pageTracker() {
        return fragment().pageTracker();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // The toolbar image reflects root status, matching what onNavMenuClick does.
        BaseUIUtil.setTWSToolbarMenuImage(getTwsToolbar(), isNavigationRoot());
    }

    @Override
    public BaseRegularQuotesFragment createFragment() {
        BaseRegularQuotesFragment f = new QuotesFragment();
        // Launch extras become the fragment's arguments.
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public void onNavMenuClick(View view) {
        if (isNavigationRoot()) {
            super.onNavMenuClick(view);
        } else {
            // When not a navigation root, the menu button behaves like back.
            onBackPressed();
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The title is re-read from the fragment on every resume, so changes made while paused
        // appear.
        setTitle(fragment().getTitle());
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (Control.logAll()) {
            S.debug("QuotesActivity.onActivityResult() requestCode=" + requestCode +
                    "; resultCode=" + resultCode +
                    "; data=" + data);
        }
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Example: 0x00010005 >> 16 is 1, so it is not forwarded; 5 >> 16 is 0, so it is.
            boolean activityResult = (requestCode >> 16) == 0;// request code fits in the lower 16 bits
            // Results that arrive while ActivityStackCollapser is collapsing are not passed to the
            // fragment.
            if (activityResult && !ActivityStackCollapser.instance().isCollapsing()) {
                fragment().setActivityResult(requestCode, resultCode, data);
            }
        }
        // The superclass handles every result, forwarded or not.
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public void startSearch() {
        fragment().startSearch(this);
    }

    @Override
    public BaseActivityLogic createBaseActivityLogic(BaseActivityLogic.IBaseActivity a) {
        // The post-migration check is answered by whether the fragment shows its import dialog.
        return new ActivityLogic(a) {
            @Override
            public boolean checkAfterCcpCloudMigrateSteps() {
                return QuotesActivity.this.fragment().displayImportDialogIfNeeded();
            }
        };
    }

    @Override
    public IQuotesAdapter getIQuotesAdapter() {
        return fragment().getIQuotesAdapter();
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(QuotesActivity.class);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        return ((BaseRegularQuotesFragment) fragment()).configItemsList();
    }

    @Override
    public void onNoPaperAccountDisclaimerDialogNeeded(final BaseActivityLogic logic) {
        S.log("onNoPaperAccountDisclaimerDialogNeeded()");
        // If the fragment shows its import dialog, the paper-account disclaimer is skipped;
        // otherwise the default handling runs.
        if (!fragment().displayImportDialogIfNeeded()) {
            super.onNoPaperAccountDisclaimerDialogNeeded(logic);
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_privacy_3dot;
    }

    /**
     * Each of the four capability flags from here on returns true unconditionally.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

}
