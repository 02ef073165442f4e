/*
 * Keeps one process-wide list of push messages, newest first, each with a read flag that starts
 * unread. Every read or write of the list locks on the list itself. After a change, listeners run
 * on the calling thread once the lock is released. TwsPushTableModel registers a listener and
 * rebuilds its rows from messages(), which hands out a copy. TwsPushRow marks its message read
 * when expanded, and that change reaches the model through the same listener path.
 */
package atws.shared.ibpush.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the push messages received in this run of the app (newest first) with their read state,
 * and tells listeners when the list or the read state changes.
 */
public class TwsPushMessageHandler {
    /**
     * The one instance that rows and table models reach through instance().
     */
    private static final TwsPushMessageHandler s_instance = new TwsPushMessageHandler();

    private final List<Message> m_messages = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while notifyListeners is iterating,
     * without a concurrent modification error.
     */
    private final List<Runnable> m_listeners = new CopyOnWriteArrayList<>();

    public static TwsPushMessageHandler instance() {
        return s_instance;
    }

    /** Adds a received message as unread; a message with an id already held is ignored. */
    public void onMessage(String id, String title, String text, long timeMillis) {
        // The duplicate check and the insert share one lock, so two deliveries of the same id
        // cannot both be added.
        synchronized (m_messages) {
            for (Message m : m_messages) {
                if (m.id().equals(id)) {
                    return;
                }
            }
            // Inserting at index 0 keeps the newest first: receiving A and then B gives [B, A].
            m_messages.add(0, new Message(id, title, text, timeMillis));
        }
        // Runs after the lock is released; a duplicate id has already returned and notifies no
        // one.
        notifyListeners();
    }

    public List<Message> messages() {
        synchronized (m_messages) {
            // A copy, so callers can iterate without the lock while new messages arrive.
            return new ArrayList<>(m_messages);
        }
    }

    public boolean allMessagesRead() {
        return unreadMessagesCount() == 0;
    }

    public int unreadMessagesCount() {
        int count = 0;
        synchronized (m_messages) {
            for (Message m : m_messages) {
                if (!m.read()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void markRead(String id) {
        // Listeners are told only when an unread message with this id turned read; an unknown or
        // already read id changes nothing.
        boolean changed = false;
        synchronized (m_messages) {
            for (Message m : m_messages) {
                if (m.id().equals(id) && !m.read()) {
                    // Written directly by the outer class.
                    m.m_read = true;
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    public void markAllRead() {
        synchronized (m_messages) {
            for (Message m : m_messages) {
                m.m_read = true;
            }
        }
        // Notifies even when every message was already read.
        notifyListeners();
    }

    /** Drops all messages (logout). */
    public void clear() {
        synchronized (m_messages) {
            m_messages.clear();
        }
        notifyListeners();
    }

    public void addListener(Runnable listener) {
        m_listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        m_listeners.remove(listener);
    }

    private void notifyListeners() {
        for (Runnable listener : m_listeners) {
            listener.run();
        }
    }

    /** One push message; messages are equal when their ids are (a screen keeps one across re-creation). */
    public static class Message implements Serializable {
        private final String m_id;
        private final String m_title;
        private final String m_text;
        private final long m_time;
        /**
         * Volatile, so read() called outside the lock sees a flag set by markRead or markAllRead.
         */
        private volatile boolean m_read;

        public Message(String id, String title, String text, long timeMillis) {
            m_id = id;
            m_title = title;
            m_text = text;
            m_time = timeMillis;
        }

        public String id() {
            return m_id;
        }

        public String title() {
            return m_title;
        }

        public String text() {
            return m_text;
        }

        public long time() {
            return m_time;
        }

        public boolean read() {
            return m_read;
        }

        @Override
        public boolean equals(Object o) {
            // Only the id counts; title, text, time and the read flag are ignored.
            return o instanceof Message && m_id.equals(((Message) o).m_id);
        }

        @Override
        public int hashCode() {
            return m_id.hashCode();
        }
    }
}
