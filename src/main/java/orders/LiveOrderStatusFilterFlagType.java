package orders;

/**
 * The status filter the user picked for the orders list: all orders, working ones only, or working
 * and filled ones. The choice holds for the app's session.
 */
public enum LiveOrderStatusFilterFlagType {
    ALL(OrdersStatusFilter.ALL),
    WORKING(OrdersStatusFilter.WORKING),
    WORKING_AND_FILLED(OrdersStatusFilter.buildSpecificFilter());

    private static volatile LiveOrderStatusFilterFlagType s_selected = ALL;

    private final OrdersStatusFilter m_filter;

    LiveOrderStatusFilterFlagType(OrdersStatusFilter filter) {
        m_filter = filter;
    }

    public OrdersStatusFilter filter() {
        return m_filter;
    }

    /** The type the user picked; ALL until one is picked. */
    public static LiveOrderStatusFilterFlagType getBySharedPref() {
        return s_selected;
    }

    public static void select(LiveOrderStatusFilterFlagType type) {
        s_selected = type != null ? type : ALL;
    }
}
