/*
 * Holds one time-in-force key with its place in the rules' list, compares and hashes by the key
 * alone, and takes its shown name from the shared token of that key.
 */
package orders;

import com.connection.util.BaseUtils;

/**
 * A time-in-force value offered by the order rules, by its key, with its place in the list.
 */
public class TimeInForce {
    private final String m_key;
    private final int m_sortingOrder;

    public TimeInForce(String key, int sortingOrder) {
        m_key = key;
        m_sortingOrder = sortingOrder;
    }

    /**
     * Gets sorting order 0, the same place the first entry of getTimeInForces gets.
     */
    public TimeInForce(String key) {
        this(key, 0);
    }

    public String key() {
        return m_key;
    }

    public int sortingOrder() {
        return m_sortingOrder;
    }

    public TimeInForceToken token() {
        return TimeInForceToken.getByKey(m_key);
    }

    @Override
    public boolean equals(Object o) {
        // The sorting order is ignored, so the same key at two places counts as equal.
        return o instanceof TimeInForce && BaseUtils.equals(m_key, ((TimeInForce) o).m_key);
    }

    @Override
    public int hashCode() {
        return m_key == null ? 0 : m_key.hashCode();
    }

    @Override
    public String toString() {
        // A null key maps to TimeInForceToken.NULL, whose key is empty, so it shows as empty text.
        return token().displayName();
    }
}
