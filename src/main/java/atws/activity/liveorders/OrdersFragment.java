/*
 * Lists orders from a LiveOrdersSubscription. The subscription is built with the conidEx from the
 * arguments, or null when there is none. initList puts an adapter over the subscription's model
 * and wires taps and long presses. The switch writes the status filter to the shared preference
 * and to the model's helper. bindTable and unbindTable link and unlink the adapter.
 * onDestroyViewGuarded unbinds it and drops the view references, so a new view starts again from
 * initList.
 */
package atws.activity.liveorders;

import amc.datamodel.orders.LiveOrdersLogic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.liveorders.LiveOrdersAdapter;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import contract.ConidEx;

import control.Control;

import orders.CancelOrderMessage;
import orders.OrderDataRecord;

import orders.LiveOrderStatusFilterFlagType;
import orders.OrdersStatusFilter;

/**
 * The orders page of the orders and trades screen: the account's orders (one contract's when the
 * arguments name a conidEx) in a list, with a switch between all orders and the working ones.
 * Tapping a working order opens it for modifying (another its contract's details); holding one
 * cancels it after asking.
 */
public class OrdersFragment extends BaseFragment<LiveOrdersSubscription> {
    public ListView m_ordersList;
    public LiveOrdersAdapter m_adapter;
    public CompoundButton m_showAllSwitch;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orders_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // initList finds the list through rootView(), so it runs here, once the view exists.
        initList();
        m_showAllSwitch = view.findViewById(R.id.show_all_switch);
        if (m_showAllSwitch != null) {
            // The switch starts checked only when the stored filter type is ALL; any other stored
            // type shows it unchecked.
            m_showAllSwitch.setChecked(LiveOrderStatusFilterFlagType.getBySharedPref() == LiveOrderStatusFilterFlagType.ALL);
            m_showAllSwitch.setOnCheckedChangeListener((button, isChecked) -> onShowAllSwitch(isChecked));
        }
    }

    /** Sets the list up with the subscription's model; returns the list. */
    public View initList() {
        View root = rootView();
        // Without a root or a list, no adapter is made, bindTable and unbindTable do nothing, and
        // taps are never wired.
        m_ordersList = root != null ? root.findViewById(R.id.orders_list) : null;
        if (m_ordersList == null) {
            return null;
        }
        LiveOrdersSubscription subscription = getOrCreateSubscription();
        m_adapter = createAdapter(subscription.model());
        m_ordersList.setAdapter(m_adapter);
        TextView empty = root.findViewById(R.id.orders_empty);
        if (empty != null) {
            // The empty view shows "no orders" whenever the adapter has no rows.
            empty.setText(L.getString(R.string.NO_ORDERS));
            m_ordersList.setEmptyView(empty);
        }
        m_ordersList.setOnItemClickListener((parent, itemView, position, id) -> {
            // orderOf returns null for rows that are not LiveOrderRow and for auxiliary rows, so
            // tapping them does nothing.
            OrderDataRecord record = orderOf(m_adapter.getItem(position));
            if (record != null && record.isWorking()) {
                startActivity(BaseOrderEditFragment.getStartIntent(getActivity(), record, false, null));
            } else if (record != null) {
                getOrCreateSubscription().openContractDetails(record);
            }
        });
        // Returning false leaves the long press unhandled for rows with no order, for orders that
        // are not working, and when the fragment has no activity for the dialog.
        m_ordersList.setOnItemLongClickListener((parent, itemView, position, id) -> {
            OrderDataRecord record = orderOf(m_adapter.getItem(position));
            if (record == null || !record.isWorking() || getActivity() == null) {
                return false;
            }
            confirmCancel(record);
            return true;
        });
        return m_ordersList;
    }

    private static OrderDataRecord orderOf(Object row) {
        // Auxiliary rows carry no order of their own, so they are treated like non-order rows.
        return row instanceof LiveOrderRow && !((LiveOrderRow) row).auxiliary() ? ((LiveOrderRow) row).record() : null;
    }

    /** Asks before cancelling the working order; the list is asked again once the server has cancelled it. */
    public void confirmCancel(OrderDataRecord record) {
        // The dialog shows the order's description under the question. Only Yes sends the request,
        // which carries just the order id, and the subscription's cancel processor handles the
        // reply.
        BaseUIUtil.createOKCancelDialog(getActivity(), L.getString(R.string.ARE_YOU_SURE_TO_CANCEL_ORDER) + "\n" + record.orderDescription(),
            R.string.YES, R.string.NO,
            () -> Control.instance().requestCancelOrder(CancelOrderMessage.createRequest(null, record.orderId(), null, null),
                getOrCreateSubscription().orderCancelProcessor()), null).show();
    }

    public LiveOrdersAdapter createAdapter(ContractLiveOrdersTableModel model) {
        return new LiveOrdersAdapter(this, model);
    }

    /** Shows all orders (checked) or the working ones only; the choice holds for the session. */
    public void onShowAllSwitch(boolean isChecked) {
        // Unchecked means working orders only.
        LiveOrderStatusFilterFlagType type = isChecked ? LiveOrderStatusFilterFlagType.ALL : LiveOrderStatusFilterFlagType.WORKING;
        LiveOrderStatusFilterFlagType.select(type);
        // The cast requires the model's helper to be a LiveOrdersLogic; the filter derived from
        // the type is then applied to that helper.
        LiveOrdersLogic helper = (LiveOrdersLogic) getOrCreateSubscription().model().helper();
        OrdersStatusFilter filter = type.filter();
        helper.ordersStatusFilter(filter);
    }

    /** Binds the adapter to the model (the subscription calls it on binding). */
    public void bindTable() {
        // The adapter exists only after initList found the list, so a subscription binding earlier
        // does nothing here.
        if (m_adapter != null) {
            m_adapter.bindModel();
        }
    }

    public void unbindTable() {
        if (m_adapter != null) {
            m_adapter.unbindModel();
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        // The adapter is unbound before the list lets go of it, and both references are nulled so
        // the next view rebuilds them in initList.
        unbindTable();
        if (m_ordersList != null) {
            m_ordersList.setAdapter(null);
        }
        m_ordersList = null;
        m_adapter = null;
        super.onDestroyViewGuarded();
    }

    @Override
    public LiveOrdersSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // With no conidEx argument the subscription gets a null contract, so it covers all of the
        // account's orders rather than one contract's.
        String conidEx = OrdersTradesUtils.conidEx(getArguments());
        return new LiveOrdersSubscription(conidEx != null ? new ConidEx(conidEx) : null, key);
    }

    @Override
    public String loggerName() {
        return "OrdersFragment";
    }
}
