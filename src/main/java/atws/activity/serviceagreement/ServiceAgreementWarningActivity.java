/*
 * Hosts a single ServiceAgreementWarningFragment, seeded with the launching intent's extras. The
 * navigation menu is hidden, a close-style title layout is used, and a navigation click performs a
 * back press.
 */
package atws.activity.serviceagreement;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;

public final class ServiceAgreementWarningActivity extends BaseSingleFragmentActivity<ServiceAgreementWarningFragment> {

    public ServiceAgreementWarningFragment createFragment() {
        ServiceAgreementWarningFragment fragment = new ServiceAgreementWarningFragment();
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
        return R.layout.window_title_default_close;
    }
}
