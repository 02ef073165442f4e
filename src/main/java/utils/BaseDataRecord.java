package utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A data record (an order, a trade...) kept as values by FIX tag, as the server sends them. An
 * update stores the new values and remembers which tags it changed, so that lists can tell
 * whether they need to re-sort.
 */
public abstract class BaseDataRecord {
    private final Map<Integer, String> m_values = new HashMap<>();
    private volatile Set<Integer> m_updatedFields = Collections.emptySet();

    /** The record's key (e.g. the order id). */
    public abstract String key();

    /** @return the value of the tag; null when not set. */
    public synchronized String getByFixId(int fixTag) {
        return m_values.get(fixTag);
    }

    public synchronized boolean hasValue(int fixTag) {
        return m_values.containsKey(fixTag);
    }

    /**
     * Stores the values (a null value removes the tag).
     *
     * @return the tags whose value changed.
     */
    public synchronized Set<Integer> update(Map<Integer, String> values) {
        Set<Integer> changed = new HashSet<>();
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            String old = e.getValue() == null ? m_values.remove(e.getKey()) : m_values.put(e.getKey(), e.getValue());
            if (!com.connection.util.BaseUtils.equals(old, e.getValue())) {
                changed.add(e.getKey());
            }
        }
        m_updatedFields = Collections.unmodifiableSet(changed);
        return m_updatedFields;
    }

    public synchronized void set(int fixTag, String value) {
        if (value == null) {
            m_values.remove(fixTag);
        } else {
            m_values.put(fixTag, value);
        }
    }

    /** The tags the last update changed. */
    public Set<Integer> updatedFields() {
        return m_updatedFields;
    }

    protected Double doubleValue(int fixTag) {
        String value = getByFixId(fixTag);
        if (S.isNull(value)) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected Long longValue(int fixTag) {
        Double value = doubleValue(fixTag);
        return value == null ? null : value.longValue();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + key() + "]";
    }
}
