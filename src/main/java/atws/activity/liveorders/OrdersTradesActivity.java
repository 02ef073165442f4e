package atws.activity.liveorders;

import android.os.Bundle;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.List;

/**
 * The orders and trades screen (see OrdersTradesIntentBuilder for its extras), hosting
 * OrdersTradesFragment.
 */
public class OrdersTradesActivity extends BaseSingleFragmentActivity<OrdersTradesFragment> {

    @Override
    public OrdersTradesFragment createFragment() {
        OrdersTradesFragment fragment = new OrdersTradesFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /** @return true when opened for one contract or symbol (e.g. from the book trader). */
    public boolean isInSearchMode() {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        return OrdersTradesUtils.isSearchByConIdEx(extras) || OrdersTradesUtils.isSearchBySymbol(extras);
    }

    /** The page menu lists the shown tab's configuration items. */
    @Override
    public List<PageConfigContext> configItemsList() {
        OrdersTradesFragment fragment = fragment();
        return fragment != null ? fragment.configItemsList() : super.configItemsList();
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
