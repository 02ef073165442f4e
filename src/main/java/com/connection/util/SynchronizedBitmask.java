package com.connection.util;

/**
 * A long bitmask whose reads and updates are synchronized on the instance.
 */
public class SynchronizedBitmask {
    public long m_mask;

    /**
     * @return true when all bits of the given state are set
     */
    public synchronized boolean isStateSet(long state) {
        return (m_mask & state) == state;
    }

    public synchronized void setState(long state) {
        m_mask |= state;
    }

    /**
     * Clears the bits of the given state.
     * @return true when all of those bits were set before
     */
    public synchronized boolean unsetAndReturn(long state) {
        boolean wasSet = (m_mask & state) == state;
        m_mask &= ~state;
        return wasSet;
    }
}
