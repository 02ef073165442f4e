package atws.activity.tradelaunchpad;

import atws.shared.orderstrades.OrdersTradesPageType;

/**
 * The pages of the orders and trades screen the trade launchpad links to, with a counter each.
 */
public enum TradePageCounterType {
    ORDERS(OrdersTradesPageType.ORDERS),
    TRADES(OrdersTradesPageType.TRADES),
    RECURRING(OrdersTradesPageType.RECURRING);

    private final OrdersTradesPageType m_pageType;

    TradePageCounterType(OrdersTradesPageType pageType) {
        m_pageType = pageType;
    }

    /** The page opened for this counter. */
    public OrdersTradesPageType pageType() {
        return m_pageType;
    }

    public String title() {
        return m_pageType.title();
    }
}
