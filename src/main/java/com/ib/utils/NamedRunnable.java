package com.ib.utils;

/**
 * A task with a name, so logs and thread names can tell what runs.
 */
public abstract class NamedRunnable implements Runnable {
    private final String m_name;

    public NamedRunnable(String name) {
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
