package alerts;

/**
 * How a price condition decides that the price crossed its value
 * (AlertInfo.ConditionInfo.conditionTriggerMethod()).
 */
public enum AlertTriggerMethod {
    DEFAULT(0),
    DOUBLE_BID_ASK(1),
    LAST(2),
    DOUBLE_LAST(3),
    BID_ASK(4),
    LAST_OR_BID_ASK(7),
    MIDPOINT(8);

    private final int m_key;

    AlertTriggerMethod(int key) {
        m_key = key;
    }

    public Integer key() {
        return m_key;
    }

    /** @return the method with the key; DEFAULT for null or an unknown one */
    public static AlertTriggerMethod get(Integer key) {
        for (AlertTriggerMethod method : values()) {
            if (key != null && method.m_key == key) {
                return method;
            }
        }
        return DEFAULT;
    }
}
