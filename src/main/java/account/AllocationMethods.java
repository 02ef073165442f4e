package account;

/**
 * How an order for an allocation group is split among the group's accounts. Each method has a
 * one-letter key (the first letter of its name) used in the protocol.
 */
public enum AllocationMethods {
    EQUAL_QUANTITY('E', "EqualQuantity", "Equal Quantity"),
    NET_LIQ('N', "NetLiq", "Net Liquidation Value"),
    AVAILABLE_EQUITY('A', "AvailableEquity", "Available Equity"),
    PCT_CHANGE('P', "PctChange", "Percent Change"),
    INVALID('?', "", "");

    private final char m_key;
    private final String m_code;
    private final String m_displayValue;

    AllocationMethods(char key, String code, String displayValue) {
        m_key = key;
        m_code = code;
        m_displayValue = displayValue;
    }

    public char key() {
        return m_key;
    }

    public String code() {
        return m_code;
    }

    public String getDisplayValue() {
        return m_displayValue;
    }

    /** The method whose code, display value or constant name equals the text; INVALID when none. */
    public static AllocationMethods findByString(String value) {
        if (value != null) {
            for (AllocationMethods m : values()) {
                if (m != INVALID && (m.m_code.equalsIgnoreCase(value) || m.m_displayValue.equalsIgnoreCase(value) || m.name().equalsIgnoreCase(value))) {
                    return m;
                }
            }
        }
        return INVALID;
    }

    /** The method with the one-letter key; INVALID when none. */
    public static AllocationMethods findByKey(char key) {
        for (AllocationMethods m : values()) {
            if (m != INVALID && m.m_key == Character.toUpperCase(key)) {
                return m;
            }
        }
        return INVALID;
    }

    @Override
    public String toString() {
        return m_code;
    }
}
