/*
 * Adapts the orders fragment for impact screens: building the adapter also sets a specific status
 * filter on the order logic, the show-all switch only resubscribes when turned on, and list
 * dividers are removed.
 */
package atws.impact.transactionhistory;

import amc.datamodel.orders.ContractLiveOrdersLogic;
import amc.datamodel.orders.LiveOrdersLogic;

import android.view.View;
import android.widget.ListView;

import atws.activity.liveorders.OrdersFragment;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrdersAdapter;
import atws.shared.util.BaseUIUtil;

import orders.OrdersStatusFilter;

public class ImpactOrdersFragment extends OrdersFragment {

    @Override
    public LiveOrdersAdapter createAdapter(ContractLiveOrdersTableModel model) {
        ContractLiveOrdersLogic helper = ((ContractLiveOrdersLogic) model.helper());
        // The filter is set on the model's helper before the adapter is made, so the adapter
        // starts from filtered data; the cast requires the helper to be a ContractLiveOrdersLogic.
        helper.ordersStatusFilter(OrdersStatusFilter.buildSpecificFilter());
        return new ImpactLiveOrdersAdapter(this, model);
    }

    @Override
    public void onShowAllSwitch(boolean isChecked) {
        LiveOrdersLogic helper = (LiveOrdersLogic) getSubscription().model().helper();
        // Turning the switch off does nothing here, so an existing subscription stays as it is.
        if (isChecked) {
            helper.subscribeData();
        }
    }

    @Override
    public View initList() {
        View view = super.initList();
        if (view instanceof ListView) {
            BaseUIUtil.removeDivider((ListView) view);
        }
        return view;
    }
}
