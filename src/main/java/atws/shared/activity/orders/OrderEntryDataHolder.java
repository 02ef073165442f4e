package atws.shared.activity.orders;

import account.Account;

import control.Record;

/**
 * Form state of the order entry screen: adds the fields other parts of the form act on (the
 * quantity field) and the chosen account.
 */
public class OrderEntryDataHolder extends BaseOrderEntryDataHolder {
    private OrderParamItemWheelEditor m_quantity;

    public OrderEntryDataHolder(IBaseOrderEditProvider provider, Record record, Long orderId) {
        super(provider, record, orderId);
    }

    /** The form's quantity field; null until the screen has built it. */
    public OrderParamItemWheelEditor quantity() {
        return m_quantity;
    }

    public void quantity(OrderParamItemWheelEditor quantity) {
        m_quantity = quantity;
    }

    /** True when the account chosen is an allocation (group, profile or model), not a real account. */
    public boolean isGroupAllocationSelected() {
        Account account = provider().selectedAccount();
        return !Account.isNullOrHint(account) && !account.isAccount();
    }

    /** The user took the position size as the quantity (e.g. to close the position). */
    public void applyPositionValue(double value) {
        if (m_quantity != null) {
            m_quantity.applyValue(Double.valueOf(value));
        }
    }
}
