package orders;

import com.connection.util.BaseUtils;

/**
 * An order type offered by the order rules, by its key.
 */
public class OrderType {
    private final String m_key;

    public OrderType(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }

    public OrderTypeToken token() {
        return OrderTypeToken.getByKey(m_key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderType && BaseUtils.equals(m_key, ((OrderType) o).m_key);
    }

    @Override
    public int hashCode() {
        return m_key == null ? 0 : m_key.hashCode();
    }

    @Override
    public String toString() {
        return token().displayName();
    }

    /** @return true when orders of this type may fill outside regular trading hours (not market orders). */
    public boolean allowsOutsideRTH() {
        OrderTypeToken token = token();
        return token != OrderTypeToken.MARKET && !OrderTypeToken.isNull(token);
    }
}
