/*
 * Wraps a copy-on-write list with a dirty flag that the overridden mutators raise when tracking is
 * on. A reader polls isDirty(), handles the changes and then calls resetDirtyFlag(); the atomic
 * flag lets these calls come from different threads.
 */
package utils;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread safe list that remembers whether it was changed since the last resetDirtyFlag().
 */
public class ChangeTrackableArrayList extends CopyOnWriteArrayList {
    public final boolean m_trackChanges;
    /**
     * Set only by changed() and cleared only by resetDirtyFlag().
     */
    public final AtomicBoolean m_dirty = new AtomicBoolean();

    /**
     * @param trackChanges false makes isDirty() always false
     */
    public ChangeTrackableArrayList(boolean trackChanges) {
        m_trackChanges = trackChanges;
    }

    public boolean isDirty() {
        return m_dirty.get();
    }

    public void resetDirtyFlag() {
        m_dirty.set(false);
    }

    /**
     * Raises the flag only when tracking is on, so with trackChanges false isDirty() stays false.
     */
    private void changed() {
        if (m_trackChanges) {
            m_dirty.set(true);
        }
    }

    @Override
    public boolean add(Object o) {
        boolean res = super.add(o);
        changed();
        return res;
    }

    @Override
    public void add(int index, Object element) {
        super.add(index, element);
        changed();
    }

    @Override
    public Object set(int index, Object element) {
        Object res = super.set(index, element);
        // Marks the list dirty even when the new element equals the old one.
        changed();
        return res;
    }

    @Override
    public Object remove(int index) {
        Object res = super.remove(index);
        changed();
        return res;
    }

    @Override
    public boolean remove(Object o) {
        boolean res = super.remove(o);
        // Only a removal that found the object marks the list; removing an absent one leaves the
        // flag unchanged.
        if (res) {
            changed();
        }
        return res;
    }

    @Override
    public boolean addAll(Collection c) {
        boolean res = super.addAll(c);
        if (res) {
            changed();
        }
        return res;
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean res = super.removeAll(c);
        if (res) {
            changed();
        }
        return res;
    }

    @Override
    public void clear() {
        super.clear();
        // Marks the list dirty even when it was already empty.
        changed();
    }
}
