package amc.datamodel.orders;

import account.Account;

import amc.table.BaseRowTableModel;

import control.Control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import orders.OrderDataRecord;
import orders.OrdersStatusFilter;

/**
 * The orders list of an account: the orders the status filter accepts, sorted as asked (server
 * order, or each parent order followed by its child orders).
 */
public class LiveOrdersLogic extends AbstractOrdersLogic {
    public static final int SORT_NONE = 0;
    public static final int SORT_PARENT_CHILD = 1;

    public final long m_ordersFlags;
    public final List m_mdFlags;
    public final int m_sort;
    public final String m_requestType;
    public final String m_serverIdPrefix;
    public volatile Account m_account;
    public volatile OrdersStatusFilter m_statusFilter = OrdersStatusFilter.ALL;
    public volatile boolean m_unsubscribeOnDestroy = true;

    /**
     * @param ordersFlags    the order fields asked
     * @param mdFlags        the market data fields of the orders' contracts
     * @param sort           SORT_NONE or SORT_PARENT_CHILD
     * @param requestType    the kind of orders request
     * @param serverIdPrefix prefix of the request's server id; null for none
     */
    public LiveOrdersLogic(BaseRowTableModel model, IOrdersPlatformDependentActions actions, long ordersFlags, List mdFlags, int sort,
                           String requestType, String serverIdPrefix) {
        super(model, actions);
        m_ordersFlags = ordersFlags;
        m_mdFlags = mdFlags;
        m_sort = sort;
        m_requestType = requestType;
        m_serverIdPrefix = serverIdPrefix;
    }

    /** The account set by the model before subscribing; null for the selected one. */
    public void account(Account account) {
        m_account = account;
    }

    @Override
    public Account account() {
        Account account = m_account;
        return account != null ? account : super.account();
    }

    public OrdersStatusFilter ordersStatusFilter() {
        return m_statusFilter;
    }

    /** Sets the filter; the rows are rebuilt when orders are already known. */
    public void ordersStatusFilter(OrdersStatusFilter filter) {
        m_statusFilter = filter != null ? filter : OrdersStatusFilter.ALL;
        if (m_subscribed) {
            rebuildRows();
        }
    }

    public long ordersFlags() {
        return m_ordersFlags;
    }

    public int sort() {
        return m_sort;
    }

    public String requestType() {
        return m_requestType;
    }

    public String serverIdPrefix() {
        return m_serverIdPrefix;
    }

    @Override
    public boolean accept(OrderDataRecord record) {
        return m_statusFilter.accept(record);
    }

    @Override
    public List<OrderDataRecord> sortOrders(List<OrderDataRecord> orders) {
        if (m_sort != SORT_PARENT_CHILD) {
            return orders;
        }
        Map<Long, List<OrderDataRecord>> children = new LinkedHashMap<>();
        List<OrderDataRecord> parents = new ArrayList<>();
        Map<Long, OrderDataRecord> byId = new LinkedHashMap<>();
        for (OrderDataRecord record : orders) {
            byId.put(record.orderId(), record);
        }
        for (OrderDataRecord record : orders) {
            Long parentId = record.parentOrderId();
            if (parentId != null && byId.containsKey(parentId)) {
                children.computeIfAbsent(parentId, k -> new ArrayList<>()).add(record);
            } else {
                parents.add(record);
            }
        }
        List<OrderDataRecord> sorted = new ArrayList<>();
        for (OrderDataRecord parent : parents) {
            addWithChildren(parent, children, sorted);
        }
        return sorted;
    }

    private static void addWithChildren(OrderDataRecord record, Map<Long, List<OrderDataRecord>> children, List<OrderDataRecord> out) {
        out.add(record);
        List<OrderDataRecord> list = children.get(record.orderId());
        if (list != null) {
            for (OrderDataRecord child : list) {
                addWithChildren(child, children, out);
            }
        }
    }

    /** @return true when destroy() also unsubscribes. */
    public boolean unsubscribeOnDestroy() {
        return m_unsubscribeOnDestroy;
    }

    public void unsubscribeOnDestroy(boolean unsubscribe) {
        m_unsubscribeOnDestroy = unsubscribe;
    }

    /** The orders' contracts' market data (symbol, prices...) while subscribed; a change redraws the rows. */
    public final control.IRecordListener m_mdListener = new control.IRecordListener() {
        @Override
        public void onRecordChanged(control.Record record, control.MktDataChangesSet changes) {
            // market data arrives on the connection's thread; the table redraws on the UI thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (m_subscribed) {
                    m_model.fireTableChanged();
                }
            });
        }

        @Override
        public mktdata.FlagsHolder flags() {
            return new mktdata.FlagsHolder(m_mdFlags != null ? m_mdFlags : java.util.Collections.emptyList());
        }
    };
    public final java.util.Set<String> m_mdConidExs = java.util.concurrent.ConcurrentHashMap.newKeySet();

    @Override
    public void onOrders(List<orders.LiveOrdersMessage.Order> orders) {
        for (orders.LiveOrdersMessage.Order order : orders) {
            if (order.conidEx() != null && m_mdConidExs.add(order.conidEx())) {
                Control.instance().getRecord(order.conidEx()).subscribe(m_mdListener);
            }
        }
        super.onOrders(orders);
    }

    @Override
    public void unsubscribeData() {
        super.unsubscribeData();
        for (String conidEx : m_mdConidExs) {
            Control.instance().getRecord(conidEx).unsubscribe(m_mdListener);
        }
        m_mdConidExs.clear();
    }

    /** Ends the logic: unsubscribes (when unsubscribeOnDestroy) and forgets the orders. */
    public void destroy() {
        if (unsubscribeOnDestroy()) {
            unsubscribeData();
        }
        m_storage.clear();
    }
}
