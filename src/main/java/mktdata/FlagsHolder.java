/*
 * Collects market-data field ids in a LinkedHashSet. Nulls and non-Integer values are dropped, and
 * duplicates are kept only once. Every method that touches the set locks this holder, and flags()
 * hands out copies. Copying between two holders and comparing them work on such copies, so no
 * method holds two holders' locks at once.
 */
package mktdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of market-data field ids (see MktDataField): the fields a subscriber asks for. Order of
 * first addition is kept; duplicates are ignored.
 */
public class FlagsHolder {
    private final Set<Integer> m_flags = new LinkedHashSet<>();

    public FlagsHolder() {
    }

    /**
     * Both a null varargs array and null elements inside it are ignored.
     */
    public FlagsHolder(Integer... flags) {
        if (flags != null) {
            for (Integer flag : flags) {
                add(flag);
            }
        }
    }

    public FlagsHolder(FlagsHolder other) {
        addAll(other);
    }

    public FlagsHolder(Collection<?> flags) {
        addAll(flags);
    }

    public synchronized FlagsHolder add(Integer flag) {
        if (flag != null) {
            m_flags.add(flag);
        }
        return this;
    }

    public FlagsHolder addAll(FlagsHolder other) {
        // Skips null and this holder itself. The other holder's flags are copied under its lock
        // and then added under this holder's lock.
        if (other != null && other != this) {
            addAll(other.flags());
        }
        return this;
    }

    /**
     * Adds every Integer of the collection; other elements are skipped.
     */
    public synchronized FlagsHolder addAll(Collection<?> flags) {
        if (flags != null) {
            for (Object flag : flags) {
                // Elements of other types, such as a Long or a String, are silently skipped.
                if (flag instanceof Integer) {
                    m_flags.add((Integer) flag);
                }
            }
        }
        return this;
    }

    public synchronized boolean remove(Integer flag) {
        return m_flags.remove(flag);
    }

    public synchronized boolean contains(Integer flag) {
        return m_flags.contains(flag);
    }

    public synchronized void clear() {
        m_flags.clear();
    }

    public synchronized boolean isEmpty() {
        return m_flags.isEmpty();
    }

    public synchronized int size() {
        return m_flags.size();
    }

    /**
     * @return a copy of the field ids, in order of addition.
     */
    public synchronized List<Integer> flags() {
        return new ArrayList<>(m_flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlagsHolder)) {
            return false;
        }
        // The comparison is made as sets, so order does not matter: ids added as 1, 2 equal ids
        // added as 2, 1.
        Set<Integer> others = new LinkedHashSet<>(((FlagsHolder) o).flags());
        return new LinkedHashSet<>(flags()).equals(others);
    }

    @Override
    public synchronized int hashCode() {
        // A set's hash is the sum of its element hashes, so it does not depend on order and stays
        // consistent with equals.
        return m_flags.hashCode();
    }

    @Override
    public synchronized String toString() {
        return m_flags.toString();
    }
}
