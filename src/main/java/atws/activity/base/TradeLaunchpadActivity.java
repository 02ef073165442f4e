package atws.activity.base;

import android.view.View;

import atws.app.R;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Single-fragment screen with the trade launchpad button (R.id.trade_launchpad_fab). The button
 * is extended while the content is at its top and shrunk once it is scrolled.
 */
public abstract class TradeLaunchpadActivity<F extends IBaseFragment> extends BaseSingleFragmentActivity<F> {

    /**
     * Whether the launchpad button should show now.
     */
    public boolean showTradeLaunchpadFAB() {
        return true;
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
