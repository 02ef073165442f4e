/*
 * Hosts one order-conditions debug fragment, made by the fragment's companion factory. The
 * navigation-menu button simply goes back.
 */
package atws.activity.orders.orderconditions;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;

public final class OrderConditionsDebugActivity extends BaseSingleFragmentActivity<OrderConditionsDebugFragment> {

    @Override
    public OrderConditionsDebugFragment createFragment() {
        return OrderConditionsDebugFragment.Companion.newInstance();
    }

    @Override
    public void onNavMenuClick(View view) {
        onBackPressed();
    }
}
