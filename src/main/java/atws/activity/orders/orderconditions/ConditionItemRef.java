package atws.activity.orders.orderconditions;

/**
 * A condition the user picked to add: its kind and the contract it watches ("conid@exchange").
 * The market data manager subscribes that contract before the cell shows.
 */
public class ConditionItemRef {
    private final IConditionItem.ConditionItemType m_type;
    private final String m_conidEx;

    public ConditionItemRef(IConditionItem.ConditionItemType type, String conidEx) {
        m_type = type;
        m_conidEx = conidEx;
    }

    public IConditionItem.ConditionItemType type() {
        return m_type;
    }

    public String conidEx() {
        return m_conidEx;
    }
}
