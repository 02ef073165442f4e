package account;

import command.BaseOkFailCommand;

import control.Control;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import messages.BaseMessage;
import messages.MessageProxy;

import utils.S;

/**
 * Requests allocation data (global models; groups and profiles) from the server. Listeners that
 * ask for the same kind while a request is running share it; each listener runs once, when the
 * answer (or the failure) arrives, and is then forgotten.
 */
public class AllocationDataRequestManager {
    /** The kinds of allocation data, with the message type of their request. */
    public enum RequestType {
        GLOBAL_MODELS("GM"),
        GROUPS_PROFILES("GP");

        private final String m_messageType;

        RequestType(String messageType) {
            m_messageType = messageType;
        }

        public String messageType() {
            return m_messageType;
        }
    }

    private final Map<RequestType, List<Runnable>> m_listeners = new EnumMap<>(RequestType.class);
    private final Map<RequestType, MessageProxy> m_answers = new EnumMap<>(RequestType.class);

    /**
     * Adds the listener for the kind and sends a request unless one for that kind is already
     * running.
     */
    public void request(final RequestType type, Runnable listener) {
        boolean send;
        synchronized (this) {
            List<Runnable> listeners = m_listeners.get(type);
            send = listeners == null;
            if (send) {
                listeners = new ArrayList<>();
                m_listeners.put(type, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        if (send) {
            Control.instance().sendMessage(new BaseMessage(type.messageType()), new BaseOkFailCommand() {
                @Override
                public void ok(MessageProxy message) {
                    onAnswer(type, message);
                }

                @Override
                public void fail(String message) {
                    S.warning("AllocationDataRequestManager: " + type + " request failed: " + message);
                    onAnswer(type, null);
                }
            });
        }
    }

    /** Forgets the listener for every kind. */
    public synchronized void unSubscribe(Runnable listener) {
        for (List<Runnable> listeners : m_listeners.values()) {
            listeners.remove(listener);
        }
    }

    /** True while a request of the kind is running. */
    public synchronized boolean isPending(RequestType type) {
        return m_listeners.containsKey(type);
    }

    /** Last answer for the kind; null when none came (or the request failed). */
    public synchronized MessageProxy answer(RequestType type) {
        return m_answers.get(type);
    }

    /** Forgets answers and listeners (on logout). */
    public synchronized void clear() {
        m_listeners.clear();
        m_answers.clear();
    }

    private void onAnswer(RequestType type, MessageProxy message) {
        List<Runnable> listeners;
        synchronized (this) {
            listeners = m_listeners.remove(type);
            if (message != null) {
                m_answers.put(type, message);
            } else {
                m_answers.remove(type);
            }
        }
        if (listeners != null) {
            for (Runnable listener : listeners) {
                listener.run();
            }
        }
    }
}
