package atws.activity.contractdetails;

import android.app.Activity;

import amc.table.BaseTableRow;

import atws.activity.contractdetails4.section.orders.LiveOrderSeeAllRow;
import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.ui.table.Column;

/**
 * Orders list of a contract details screen: order rows in the given row layout, and the "see all"
 * row (LiveOrderSeeAllRow) in its own layout.
 */
public class ContractDetailsOrdersAdapter extends ContractOrdersAdapter {

    public ContractDetailsOrdersAdapter(Activity activity, LiveOrdersTableModel tableModel, IContractOrdersListener listener,
                                        Column mainColumn, int rowLayoutId) {
        super(activity, tableModel, listener, mainColumn, rowLayoutId);
    }

    @Override
    public int getItemViewType(BaseTableRow row) {
        return row instanceof LiveOrderSeeAllRow ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getRowResourceId(BaseTableRow row) {
        return row instanceof LiveOrderSeeAllRow ? LiveOrderSeeAllRow.Companion.rowLayoutId() : super.getRowResourceId(row);
    }
}
