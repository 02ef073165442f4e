package orders;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which orders an orders list shows, by status: ALL, or the statuses of a specific filter.
 */
public class OrdersStatusFilter {
    public static final OrdersStatusFilter ALL = new OrdersStatusFilter(null);
    /** Working orders only. */
    public static final OrdersStatusFilter WORKING = new OrdersStatusFilter(setOf("Submitted", "PreSubmitted", "PendingSubmit", "PendingCancel"));

    private final Set<String> m_statuses;

    /** @param statuses the statuses shown; null for all */
    public OrdersStatusFilter(Set<String> statuses) {
        m_statuses = statuses == null ? null : Collections.unmodifiableSet(statuses);
    }

    private static Set<String> setOf(String... statuses) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set, statuses);
        return set;
    }

    /** The working orders and the filled ones; cancelled and inactive orders are left out. */
    public static OrdersStatusFilter buildSpecificFilter() {
        Set<String> statuses = new HashSet<>(WORKING.m_statuses);
        statuses.add(OrderDataRecord.STATUS_FILLED);
        return new OrdersStatusFilter(statuses);
    }

    public boolean all() {
        return m_statuses == null;
    }

    public boolean accept(String status) {
        return m_statuses == null || (status != null && m_statuses.contains(status));
    }

    public boolean accept(OrderDataRecord record) {
        return accept(record.orderStatus());
    }

    @Override
    public String toString() {
        return "OrdersStatusFilter" + (m_statuses == null ? "[ALL]" : m_statuses);
    }
}
