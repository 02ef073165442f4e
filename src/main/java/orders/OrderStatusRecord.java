package orders;

import java.util.Map;

/**
 * The full status of one order (order details, trade details, exit strategy): the order's values
 * with the ones only its status message carries (display size, offsets, trailing...).
 */
public class OrderStatusRecord extends OrderDataRecord {

    public OrderStatusRecord(long orderId) {
        super(orderId);
    }

    /** The status record of an order of the orders list. */
    public static OrderStatusRecord fromOrder(LiveOrdersMessage.Order order) {
        OrderStatusRecord record = new OrderStatusRecord(order.id());
        record.update(values(order));
        return record;
    }

    /** The status record with the values of the order record. */
    public static OrderStatusRecord fromRecord(OrderDataRecord order, Map<Integer, String> values) {
        OrderStatusRecord record = new OrderStatusRecord(order.orderId());
        record.update(values);
        return record;
    }

    /** @return true once a status message has filled the record. */
    public boolean messageNotNull() {
        return orderStatus() != null;
    }

    /** The order is sized in cash (an amount of the currency) rather than in shares. */
    public boolean isInCash() {
        return cashQuantity() != null;
    }

    /** The size still working: the cash amount for a cash order, else the unfilled quantity. */
    public Number getActiveSize() {
        if (isInCash()) {
            return cashQuantity();
        }
        return remaining();
    }

    public Double displaySize() {
        return doubleValue(DISPLAY_SIZE);
    }

    public Double offset() {
        return doubleValue(OFFSET);
    }

    /** Trailing amount (percent or price, see trailingUnit). */
    public Double trailing() {
        return doubleValue(TRAILING);
    }

    public String trailingUnit() {
        return getByFixId(TRAILING_UNIT);
    }
}
