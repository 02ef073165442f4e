package atws.shared.app;

import atws.shared.persistent.BasePersistentStorage;

/**
 * Counts events of the app (logins, submitted orders) across restarts, e.g. to offer the feedback
 * form after some logins.
 */
public final class CounterMgr {

    public enum CounterType {
        LOGIN("loginCount"),
        ORDER_SUBMIT("orderSubmitCount");

        private final String m_key;

        CounterType(String key) {
            m_key = key;
        }

        public String key() {
            return m_key;
        }
    }

    private static final CounterStorage s_storage = new CounterStorage();

    private CounterMgr() {
    }

    /** Adds one to the counter. */
    public static synchronized void increase(CounterType type) {
        s_storage.put(type, s_storage.get(type) + 1);
    }

    /** The counter's value, 0 before the first increase. */
    public static synchronized int count(CounterType type) {
        return s_storage.get(type);
    }

    /** The counters' preferences file. */
    private static class CounterStorage extends BasePersistentStorage {
        CounterStorage() {
            super("counters");
        }

        int get(CounterType type) {
            return getInt(type.key(), 0);
        }

        void put(CounterType type, int value) {
            putInt(type.key(), value);
        }
    }
}
