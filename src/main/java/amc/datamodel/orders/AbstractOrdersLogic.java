package amc.datamodel.orders;

import account.Account;

import amc.table.BaseRowTableModel;
import amc.table.BaseTableRow;
import amc.table.ListState;

import android.os.Handler;
import android.os.Looper;

import command.BaseOkFailCommand;

import control.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import messages.MessageProxy;

import orders.LiveOrdersMessage;
import orders.OrderDataRecord;

import utils.NamedLogger;

/**
 * Platform independent orders list logic: asks the server for the account's orders, keeps them
 * in the storage, and builds the model's rows from the accepted ones (through the platform's
 * createRow), with the logic's fake rows (headers, notes) added.
 */
public abstract class AbstractOrdersLogic {

    /**
     * The orders received, by order id, in the server's order, with the tags the last answer
     * changed.
     */
    public static class OrdersStorage {
        private final Map<Long, OrderDataRecord> m_orders = new LinkedHashMap<>();
        private Set<Integer> m_updatedFields = Collections.emptySet();

        /** Takes the orders of an answer: known orders are updated, others added, missing ones dropped. */
        public synchronized void update(List<LiveOrdersMessage.Order> orders) {
            Map<Long, OrderDataRecord> old = new HashMap<>(m_orders);
            Set<Integer> updated = new java.util.HashSet<>();
            m_orders.clear();
            for (LiveOrdersMessage.Order order : orders) {
                OrderDataRecord record = old.get(order.id());
                if (record == null) {
                    record = OrderDataRecord.fromOrder(order);
                } else {
                    updated.addAll(record.update(OrderDataRecord.values(order)));
                }
                m_orders.put(order.id(), record);
            }
            m_updatedFields = Collections.unmodifiableSet(updated);
        }

        public synchronized List<OrderDataRecord> orders() {
            return new ArrayList<>(m_orders.values());
        }

        public synchronized OrderDataRecord order(long id) {
            return m_orders.get(id);
        }

        /** The tags changed by the last answer (empty when it only added or removed orders). */
        public synchronized Set<Integer> updatedFields() {
            return m_updatedFields;
        }

        public synchronized void clear() {
            m_orders.clear();
            m_updatedFields = Collections.emptySet();
        }
    }

    public final BaseRowTableModel m_model;
    public final IOrdersPlatformDependentActions m_actions;
    public final OrdersStorage m_storage = new OrdersStorage();
    public final NamedLogger m_logger = new NamedLogger(getClass().getSimpleName());
    public volatile String m_requestId;
    public volatile boolean m_subscribed;

    public AbstractOrdersLogic(BaseRowTableModel model, IOrdersPlatformDependentActions actions) {
        m_model = model;
        m_actions = actions;
    }

    public BaseRowTableModel model() {
        return m_model;
    }

    public OrdersStorage storage() {
        return m_storage;
    }

    /** The account whose orders are asked; null for the selected one. */
    public Account account() {
        return Control.instance().account();
    }

    /** @return true when the order goes into the list. */
    public boolean accept(OrderDataRecord record) {
        return true;
    }

    /** Asks the server for the orders; the rows are rebuilt when they arrive (and again on each change). */
    public void subscribeData() {
        m_subscribed = true;
        Control control = Control.instance();
        if (m_requestId != null) {
            control.removeCommand(m_requestId);
        }
        if (!control.isLoggedIn()) {
            m_model.listState(ListState.LOADING);
            return;
        }
        Account account = account();
        m_model.listState(ListState.LOADING);
        m_requestId = control.sendMessage(new LiveOrdersMessage(account != null ? account.accountOrAllocId() : null), new BaseOkFailCommand() {
            /** The server sends the list again whenever an order changes, until unsubscribeData. */
            @Override
            public boolean persistent() {
                return true;
            }

            @Override
            public void ok(MessageProxy message) {
                if (m_subscribed) {
                    onOrders(LiveOrdersMessage.orders(message));
                }
            }

            @Override
            public void fail(String text) {
                m_logger.err("orders request failed: " + text);
                Runnable showFailure = () -> {
                    if (m_subscribed) {
                        m_model.listState(ListState.EMPTY, text);
                        m_model.fireTableChanged();
                        if (m_actions != null) {
                            m_actions.showUserMsg(text);
                        }
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showFailure.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(showFailure);
                }
            }
        });
    }

    public void unsubscribeData() {
        m_subscribed = false;
        String requestId = m_requestId;
        m_requestId = null;
        if (requestId != null) {
            Control.instance().removeCommand(requestId);
        }
    }

    public boolean subscribed() {
        return m_subscribed;
    }

    /** Takes the orders of the server's answer and rebuilds the rows on the UI thread, where the screens read them. */
    public void onOrders(List<LiveOrdersMessage.Order> orders) {
        m_storage.update(orders);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rebuildRows();
        } else {
            new Handler(Looper.getMainLooper()).post(this::rebuildRows);
        }
    }

    /** Builds the rows of the accepted orders (reusing the old rows' state), with the fake rows. */
    @SuppressWarnings("unchecked")
    public void rebuildRows() {
        List<BaseTableRow> oldRows = new ArrayList<BaseTableRow>(m_model.rows());
        removeFakeRow(oldRows);
        Map<Long, BaseTableRow> oldByOrder = new HashMap<>();
        for (BaseTableRow row : oldRows) {
            if (row instanceof BaseOrderRow && ((BaseOrderRow) row).record() != null) {
                oldByOrder.put(((BaseOrderRow) row).orderId(), row);
            }
        }
        List<BaseTableRow> rows = new ArrayList<>();
        for (OrderDataRecord record : sortOrders(acceptedOrders())) {
            BaseTableRow row = m_actions.createRow(record, oldByOrder.get(record.orderId()));
            if (row instanceof BaseOrderRow) {
                Long parentId = record.parentOrderId();
                ((BaseOrderRow) row).childShiftLevel(parentId != null && parentId != 0 ? 1 : 0);
            }
            rows.add(row);
        }
        addFakeRow(rows);
        m_model.rows().clear();
        m_model.rows().addAll(rows);
        m_model.listState(rows.isEmpty() ? ListState.EMPTY : ListState.LOADED);
        m_model.fireDataChangedEvent(BaseRowTableModel.ROWS_ADDED, rows.size());
    }

    public List<OrderDataRecord> acceptedOrders() {
        List<OrderDataRecord> list = new ArrayList<>();
        for (OrderDataRecord record : m_storage.orders()) {
            if (accept(record)) {
                list.add(record);
            }
        }
        return list;
    }

    /** Orders in list order; the server's order by default. */
    public List<OrderDataRecord> sortOrders(List<OrderDataRecord> orders) {
        return orders;
    }

    /** Adds the logic's own rows (headers, notes) to the rows about to be shown. */
    public void addFakeRow(List<BaseTableRow> rows) {
    }

    /** Removes the rows addFakeRow added. */
    public void removeFakeRow(List<BaseTableRow> rows) {
    }
}
