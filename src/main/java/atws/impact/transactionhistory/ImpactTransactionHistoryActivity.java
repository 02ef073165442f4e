/*
 * Hosts the impact transaction history fragment in a single-fragment activity and hands it the
 * intent extras as arguments. Every toolbar gets a back-navigation click and the transaction
 * history title. The activity opts into theming and wide screens and opts out of the navigation
 * menu and the trade launchpad.
 */
package atws.impact.transactionhistory;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.shared.ui.TwsToolbar;

public class ImpactTransactionHistoryActivity extends BaseSingleFragmentActivity<ImpactTransactionHistoryFragment> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Every toolbar gets the back handler, but the title is set only on toolbars whose layout
        // has a title_text view.
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.getNavigationView().setOnClickListener(v -> onBackPressed());
            TextView title = toolbar.findViewById(R.id.title_text);
            if (title != null) {
                title.setText(R.string.NAVMENU_TRANSACTION_HISTORY);
            }
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.impact_window_title_account_chooser;
    }

    @Override
    public ImpactTransactionHistoryFragment createFragment() {
        // A new fragment is created each time with the current intent's extras, so whatever the
        // intent carries reaches the fragment unchanged.
        ImpactTransactionHistoryFragment fragment = new ImpactTransactionHistoryFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
