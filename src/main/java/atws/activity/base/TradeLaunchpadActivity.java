package atws.activity.base;

import android.os.Bundle;
import android.view.View;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.interfaces.SharedFactory;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Screen with the trade launchpad button (R.id.trade_launchpad_fab), which opens the trade launchpad
 * sheet. The button is extended while the content is at its top and shrunk once it is scrolled.
 */
public abstract class TradeLaunchpadActivity extends BaseFragmentActivity<BaseSubscription> {

    /**
     * Whether the launchpad button should show now: where the screen enables the impact launchpad.
     */
    public boolean showTradeLaunchpadFAB() {
        return enableImpactTradeLaunchpad();
    }

    @Override
    public void onPostCreateGuarded(Bundle savedInstanceState) {
        super.onPostCreateGuarded(savedInstanceState);
        View fab = tradeLaunchpadFAB();
        if (fab != null) {
            fab.setOnClickListener(v -> SharedFactory.getTradeLaunchpadHelper().openTradeLaunchpad(this));
        }
        invalidateTradeLaunchpadFAB();
    }

    public ExtendedFloatingActionButton tradeLaunchpadFAB() {
        View fab = findViewById(R.id.trade_launchpad_fab);
        return fab instanceof ExtendedFloatingActionButton ? (ExtendedFloatingActionButton) fab : null;
    }

    /**
     * Shows or hides the button as showTradeLaunchpadFAB() says.
     */
    public void invalidateTradeLaunchpadFAB() {
        ExtendedFloatingActionButton fab = tradeLaunchpadFAB();
        if (fab != null) {
            fab.setVisibility(showTradeLaunchpadFAB() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shrinks the button when the scrolled view can scroll up (is not at its top), extends it
     * otherwise.
     */
    public void shrinkExpandFab(View scrolledView) {
        ExtendedFloatingActionButton fab = tradeLaunchpadFAB();
        if (fab == null || scrolledView == null) {
            return;
        }
        if (scrolledView.canScrollVertically(-1)) {
            if (fab.isExtended()) {
                fab.shrink();
            }
        } else if (!fab.isExtended()) {
            fab.extend();
        }
    }
}
