/*
 * Collects changed field ids in first-change order, ignoring repeats, and lets callers test, count
 * or copy them.
 */
package control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Ids (see mktdata.MktDataField) of the fields whose values changed in one record update.
 */
public class MktDataChangesSet implements Iterable<Integer> {
    private final Set<Integer> m_fields = new LinkedHashSet<>();

    public void add(Integer field) {
        m_fields.add(field);
    }

    public boolean contains(Integer field) {
        return m_fields.contains(field);
    }

    /**
     * @return true when any of the given fields changed.
     */
    public boolean containsAny(Integer... fields) {
        // Called with no arguments, this returns false.
        for (Integer field : fields) {
            if (m_fields.contains(field)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return m_fields.isEmpty();
    }

    public int size() {
        return m_fields.size();
    }

    /**
     * Returns a fresh copy, so callers may change it freely.
     */
    public List<Integer> fields() {
        return new ArrayList<>(m_fields);
    }

    @Override
    public Iterator<Integer> iterator() {
        // Iteration walks a copy, so adding fields while iterating is allowed, and the iterator's
        // remove leaves the set unchanged.
        return fields().iterator();
    }

    @Override
    public String toString() {
        return m_fields.toString();
    }
}
