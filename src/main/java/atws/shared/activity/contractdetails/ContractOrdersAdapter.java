/*
 * Table adapter for the orders of one contract. After every change or invalidate it compares the
 * row count with the last count it reported, and when they differ it tells the listener on the UI
 * thread. `OrderColumn` makes each row a `ContractOrderViewHolder` with child-order-shift support.
 */
package atws.shared.activity.contractdetails;

import android.app.Activity;
import android.view.View;

import atws.shared.R;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

public class ContractOrdersAdapter extends BaseTableModelAdapter {

    public final IContractOrdersListener m_contractOrdersListener;
    /**
     * Starts at -1 so the first notification always reports, because `getCount` is never negative.
     */
    public int m_lastOrdersNum = -1;

    public ContractOrdersAdapter( Activity activity, LiveOrdersTableModel tableModel, IContractOrdersListener contractOrdersListener ) {
        this( activity, tableModel, contractOrdersListener, new OrderColumn(), R.layout.contract_details_order_row_new );
    }

    public ContractOrdersAdapter( Activity activity, LiveOrdersTableModel tableModel, IContractOrdersListener contractOrdersListener, Column mainColumn, int rowLayoutId ) {
        super( activity, tableModel, rowLayoutId, mainColumn );
        m_contractOrdersListener = contractOrdersListener;
    }

    @Override public void notifyChange() {
        super.notifyChange();
        updateOrdersIfNeeded();
    }

    @Override public void notifyInvalidate() {
        super.notifyInvalidate();
        updateOrdersIfNeeded();
    }

    /**
     * `m_lastOrdersNum` is updated only inside the posted runnable. Several notifications that
     * arrive before it runs can each post a callback for the same count.
     */
    public final void updateOrdersIfNeeded() {
        final int realCount = getCount();
        if( realCount != m_lastOrdersNum ) {
            activity().runOnUiThread( () -> {
                m_contractOrdersListener.updateContactOrders();
                m_lastOrdersNum = realCount;
            } );
        }
    }

    @Override public BaseTableModel createTableModel( BaseTableModelAdapter adapter ) {
        return null;
    }

    /**
     * Returns true, asking the base adapter for its compact empty view.
     */
    @Override public boolean useCompactEmptyView() {
        return true;
    }

    public static class OrderColumn extends Column {
        public OrderColumn() {
            super( 100, 3, -1, new String[]{""} );
        }

        @Override
        public ViewHolder createViewHolder( View row ) {
            return new ContractOrderViewHolder( row, true );
        }
    }
}
