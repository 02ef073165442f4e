/*
 * Base for table-list activities that also list the current contract's orders in their list view.
 * initOrders looks up the label once, and initOrdersList creates the adapter once, hands it to the
 * model, sets it on the list and binds the table. Each updateContactOrders call then resizes the
 * list to its rows and shows the label only when there is at least one order. Clicking a row opens
 * the order edit screen in read-write mode, but only when the order has a contract id and its
 * status allows editing.
 */
package atws.activity.orders;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.util.BaseUIUtil;
import atws.ui.table.TableListActivity;

import com.connection.util.BaseUtils;

import orders.OrderDataRecord;

import utils.S;

public  abstract class BaseWitchChildOrdersActivity<T extends BaseSubscription, U extends IBaseFragment> extends TableListActivity<T, U> implements IContractOrdersListener {

    private ContractOrdersAdapter m_ordersAdapter;

    private View m_ordersLabel;

    /**
     * False before initOrdersList has run and while the adapter has no rows.
     */
    public boolean hasChildOrders() {
        return m_ordersAdapter != null && m_ordersAdapter.getCount() > 0;
    }

    public abstract void childNavigation(boolean selected);

    /**
     * Sizes the list to the adapter's rows and hides the label when the list is empty.
     */
    public void updateOrdersTableHeight() {
        BaseUIUtil.updateTableHeight(m_ordersAdapter, getList(), true);
        boolean hasChildOrders = hasChildOrders();
        BaseUIUtil.visibleOrGone(m_ordersLabel, hasChildOrders);
    }

    public void initOrders() {
        // The label is looked up only once; later calls keep the first view.
        if (m_ordersLabel == null) {
            m_ordersLabel = findViewById(R.id.orders_label);
        }
    }

    /**
     * Only the first call takes effect; a model passed later is ignored.
     */
    public void initOrdersList(LiveOrdersTableModel mdl) {
        if (m_ordersAdapter == null) {
            m_ordersAdapter = new ContractOrdersAdapter(this, mdl, this);
            mdl.adapter(m_ordersAdapter);
            ListView listView = getList();
            listView.setAdapter(m_ordersAdapter);
            listView.setOnItemClickListener(m_ordersListItemClick);
            m_ordersAdapter.notifyDataSetChanged();
            bindTable();
        }
    }

    private final AdapterView.OnItemClickListener m_ordersListItemClick = new AdapterView.OnItemClickListener() {
        /** @noinspection unchecked*/
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            LiveOrderRow row = (LiveOrderRow) m_ordersAdapter.getItem(position);
            onLiveOrderClick(row);
        }
    };

    public void onLiveOrderClick(LiveOrderRow liveOrderRow) {
        OrderDataRecord orderData = liveOrderRow.record();
        // An order without a contract id and exchange cannot be displayed, so it is logged and the
        // user sees a short toast.
        if (BaseUtils.isNull(orderData.conidExch())) {
            S.err("Click on order without conidExch: " + orderData);
            Toast.makeText(this, L.getString(R.string.NOT_ENOUGH_DATA_DISPLAY_ORDER), Toast.LENGTH_SHORT).show();
            return;
        }
        // A click on an order whose status does not allow editing is ignored without feedback.
        if (OrderUtils.allowOrderEditOpening(orderData.orderStatus())) {
            openOrderEditActivity(orderData, null);
        }
    }

    public void openOrderEditActivity(OrderDataRecord orderRecord, Double yieldJustOverride) {
        Intent intent = BaseOrderEditFragment.getStartIntent(this, orderRecord, true, yieldJustOverride);
        // Started through the read-only/read-write switch logic in read-write mode.
        roRwSwitchLogic().startActivityRwMode(intent);
    }

    @Override
    public void updateContactOrders() {
        updateOrdersTableHeight();
    }

    public View ordersLabel() {
        return m_ordersLabel;
    }

    /**
     * Null until initOrdersList has run.
     */
    @Override
    public BaseTableModelAdapter adapter() {
        return m_ordersAdapter;
    }
}
