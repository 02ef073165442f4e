package atws.shared.activity.orders.oe2;

/**
 * The editors of the OE2 (impact) order entry's rows.
 */
public enum Oe2EditorType {
    ACCOUNT,
    ORDER_STATUS_DETAILS,
    ORDER_TYPE,
    QUANTITY,
    AMOUNT,
    LIMIT_PRICE,
    MARKET_HOURS
}
