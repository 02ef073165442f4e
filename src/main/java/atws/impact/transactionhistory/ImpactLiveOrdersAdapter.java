/*
 * Supplies the live-orders adapter for the impact orders list, picking the row layout by whether
 * the HSBC UI is enabled and always hiding the table header.
 */
package atws.impact.transactionhistory;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrdersAdapter;
import atws.shared.ui.table.BaseLayoutManager;

import control.AllowedFeatures;

public class ImpactLiveOrdersAdapter extends LiveOrdersAdapter {

    public ImpactLiveOrdersAdapter(IBaseFragment fragment, ContractLiveOrdersTableModel model) {
        // The HSBC flag is read once here, so an adapter keeps the layout it was built with.
        super(fragment, model, AllowedFeatures.useHsbcUi() ? R.layout.impact_hsbc_order_row : R.layout.impact_cd_order_row, BaseLayoutManager.getImpactOrdersLayout());
    }

    @Override
    public boolean showHeader() {
        return false;
    }
}
