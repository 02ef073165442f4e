package orders;

/**
 * What the order rules are asked for: a new order's entry ("initial") or the child orders
 * attached to an order or position as a bracket.
 */
public enum OrderRulesType {
    INITIAL("I"),
    ATTACH_BRACKET("AB");

    private final String m_key;

    OrderRulesType(String key) {
        m_key = key;
    }

    /** @return the code sent to the server. */
    public String key() {
        return m_key;
    }
}
