/*
 * Hosts one MtaFragment, which gets the launching intent's extras as its arguments, and sends back
 * presses, search clicks and other navigation away through the fragment's navigateAway. The
 * navigation itself is wrapped in a Runnable, so the fragment decides when, or whether, to run it.
 * The subscription is taken from the fragment. openInRoot() decides whether the screen is a
 * navigation root, and when it is not, the menu button acts as back.
 */
package atws.activity.mta;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.main.IAwayNavigationActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.QueryContractStarter;

public class MtaActivity extends BaseSingleFragmentActivity<MtaFragment> implements IAwayNavigationActivity, IConditionalNavigationRootActivity {

    @Override
    public MtaFragment createFragment() {
        MtaFragment f = new MtaFragment();
        // Handing over the intent extras lets the fragment read the same launch parameters the
        // activity was started with.
        f.setArguments(getIntent().getExtras());
        return f;
    }

    private MtaFragment mtaFragment() {
        return fragment();
    }

    @Override
    public View.OnClickListener getSearchClickListener() {
        // The contract search screen is started only inside the Runnable given to navigateAway, so
        // it opens only if the fragment runs that Runnable.
        return v -> navigateAway(() -> startActivity(QueryContractStarter.simpleQueryContractIntent(MtaActivity.this)));
    }

    @Override
    public void navigateAway(final Runnable r) {
        mtaFragment().navigateAway(r);
    }

    @Override
    public BaseSubscription getSubscription() {
        return fragment().getSubscription();
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onNavMenuClick(View view) {
        // Outside root mode the menu button does the same as back instead of opening the
        // navigation menu.
        if (openInRoot()) {
            super.onNavMenuClick(view);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The inherited back behaviour runs only if the fragment invokes this Runnable; calling
        // super directly here would skip the fragment's navigateAway handling.
        fragment().navigateAway(() -> MtaActivity.super.onBackPressed());
    }

    @Override
    public boolean showHeaderFyiButton() {
        return false;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
