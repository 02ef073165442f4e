package atws.shared.activity.orders;

/**
 * The order entry screen as its price drop downs see it.
 */
public interface IOrderEntryHolder {
    /**
     * The user picked the mid price row of a price drop down: the order becomes a mid price order
     * (its price follows the middle of bid and ask).
     */
    void switchToMidPriceOrderType();
}
