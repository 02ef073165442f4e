package orders;

/**
 * Names an order field (limit price, order type, market hours...) that an order entry row edits.
 */
public class OrderParamItemDescription {
    private final String m_name;

    public OrderParamItemDescription(String name) {
        m_name = name;
    }

    public String name() {
        return m_name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
