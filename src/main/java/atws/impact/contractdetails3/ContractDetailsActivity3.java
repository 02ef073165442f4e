/*
 * Full-screen, wide-screen capable activity that hosts one contract details fragment and forwards
 * back presses and privacy-mode changes to it. It turns off the trade launchpad, the navigation
 * menu and navigation CES.
 */
package atws.impact.contractdetails3;

import android.os.Bundle;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.global.contractdetails3.GTContractDetailsFragment;

import control.AllowedFeatures;

/** 
 * Impact Contract Details Activity 
 */
public class ContractDetailsActivity3 extends BaseSingleFragmentActivity<ContractDetailsFragment> {

    @Override
    public ContractDetailsFragment createFragment() {
        ContractDetailsFragment f;
        // The global-trader feature picks the fragment subclass; either way the fragment gets the
        // intent extras as arguments.
        if (AllowedFeatures.globalTrader()) {
            f = new GTContractDetailsFragment();
        } else {
            f = new ImpactContractDetailsFragment();
        }
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_contract_details3;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back press; the activity handles it only when
        // the fragment returns false.
        if (!fragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setupPrivacyMode(boolean isPrivacyMode) {
        // Privacy mode is handled entirely by the fragment, which is passed this activity.
        fragment().setupPrivacyMode(isPrivacyMode, this);
    }
 
    @Override
    public void togglePrivacyMode() {
        fragment().togglePrivacyMode(this);
    }

    @Override
    public boolean canShowNavigationCes() {
        return false;
    }
    
    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

}
