package atws.activity.contractdetails;

import android.app.Activity;

import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.ui.table.Column;

/**
 * The orders list of a contract details screen: the contract's orders in rows of the screen's own
 * layout and column.
 */
public class ContractDetailsOrdersAdapter extends ContractOrdersAdapter {

    public ContractDetailsOrdersAdapter(Activity activity, LiveOrdersTableModel tableModel, IContractOrdersListener listener,
                                        Column mainColumn, int rowLayoutId) {
        super(activity, tableModel, listener, mainColumn, rowLayoutId);
    }
}
