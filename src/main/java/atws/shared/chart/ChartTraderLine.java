package atws.shared.chart;

import control.Side;

import orders.OrderDataRecord;

/**
 * A horizontal line on a chart the user can drag to a price: an order's price line, or the
 * side-agnostic line that picks the price of a new order (no order, no side).
 */
public class ChartTraderLine {
    private final Double m_price;
    private final OrderDataRecord m_order;
    private final Long m_orderId;
    private final Side m_side;

    public ChartTraderLine(Double price, OrderDataRecord order, Long orderId, Side side) {
        m_price = price;
        m_order = order;
        m_orderId = orderId;
        m_side = side;
    }

    public Double price() {
        return m_price;
    }

    public OrderDataRecord order() {
        return m_order;
    }

    public Long orderId() {
        return m_orderId;
    }

    public Side side() {
        return m_side;
    }
}
