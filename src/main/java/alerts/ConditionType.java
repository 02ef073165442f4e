package alerts;

/**
 * Kind of an alert condition (AlertInfo.ConditionInfo.type()).
 */
public enum ConditionType {
    CONDITION_PRICE(1),
    CONDITION_TIME(3),
    CONDITION_MARGIN(4),
    CONDITION_TRADE(5),
    CONDITION_VOLUME(6),
    CONDITION_PERCENT_CHANGE(7);

    private final int m_key;

    ConditionType(int key) {
        m_key = key;
    }

    public int key() {
        return m_key;
    }

    /** @return the type with the key; null for an unknown one */
    public static ConditionType get(int key) {
        for (ConditionType type : values()) {
            if (type.m_key == key) {
                return type;
            }
        }
        return null;
    }

    /** True when the condition is about a contract (it names one), false for time and margin. */
    public boolean hasContract() {
        return this != CONDITION_TIME && this != CONDITION_MARGIN;
    }
}
