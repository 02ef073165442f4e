/*
 * Hosts a single ServiceAgreementFragment and gives it the launching intent's extras as its
 * arguments. The navigation menu is turned off, a back-style title layout is used, and a
 * navigation click performs a back press.
 */
package atws.activity.serviceagreement;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.shared.ui.TwsToolbar;

public final class ServiceAgreementActivity extends BaseSingleFragmentActivity<ServiceAgreementFragment> {
    /**
     * Passes the type straight to the base implementation and adds nothing.
     */
    public void setNavigationType(TwsToolbar.NavDefaultDrawable type) {
        super.setNavigationType(type);
    }

    public ServiceAgreementFragment createFragment() {
        ServiceAgreementFragment fragment = new ServiceAgreementFragment();
        // Keys the caller put on the intent can be read from the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    public void onNavMenuClick(View v) {
        super.onBackPressed();
    }

    public boolean allowShowNavMenu() {
        return false;
    }

    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }
}
