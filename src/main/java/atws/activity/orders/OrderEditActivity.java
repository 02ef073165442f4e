package atws.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import atws.activity.contractdetails.IContractDetails;
import atws.app.R;
import atws.shared.activity.orders.IOrderSizeAcceptor;

/**
 * Regular order entry/edit screen: hosts OrderEditFragment, which gets the launch extras. It lists the order's child
 * orders (listId) and opens the price-pick chart as a contract's screen (IContractDetails).
 */
public class OrderEditActivity extends BaseOrderEditActivity<OrderSubscription, OrderEditFragment> implements IOrderSizeAcceptor, IContractDetails {

    @Override
    public OrderEditFragment createFragment() {
        OrderEditFragment fragment = new OrderEditFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // On recreation the kept subscription talks to the new fragment.
        if (savedInstanceState != null) {
            OrderSubscription subscription = getSubscription();
            OrderEditFragment fragment = fragment();
            if (subscription != null && fragment != null) {
                subscription.updateOrderEditProvider(fragment);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isKeyDownAllowed(keyCode, this, this, navigationDrawer()) && fragment() != null) {
            fragment().navigateAway();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        OrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.setArguments(intent.getExtras());
        }
    }

    /** Set while the screen opens a screen of its own flow, so the order is kept. */
    @Override
    public void childNavigation(boolean pagerClick) {
        OrderSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.childNavigation(pagerClick);
        }
    }

    @Override
    public void setOrderSize(double desiredSize) {
        OrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.setOrderSize(desiredSize);
        }
    }

    @Override
    public int listId() {
        return R.id.order_edit_child_orders;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }
}
