package portfolio;

import control.Control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.S;

/**
 * Keeps the trade launchpad counters for the screens listening to them: a new listener makes it
 * ask the server again (one request at a time); each answer or failure goes to all listeners.
 */
public class TradeLaunchpadDataManager {
    private static final TradeLaunchpadDataManager s_instance = new TradeLaunchpadDataManager();

    private final List<IRecentQuoteCountersProcessor> m_listeners = new CopyOnWriteArrayList<>();
    private volatile boolean m_requestInProgress;

    private final IRecentQuoteCountersProcessor m_processor = new IRecentQuoteCountersProcessor() {
        @Override
        public void onCounterValues(RecentQuoteCountersCommand.CounterValuesHolder counterValues) {
            m_requestInProgress = false;
            for (IRecentQuoteCountersProcessor listener : m_listeners) {
                listener.onCounterValues(counterValues);
            }
        }

        @Override
        public void fail(String reason) {
            m_requestInProgress = false;
            S.warning("TradeLaunchpadDataManager: counters request failed: " + reason);
            for (IRecentQuoteCountersProcessor listener : m_listeners) {
                listener.fail(reason);
            }
        }
    };

    public static TradeLaunchpadDataManager instance() {
        return s_instance;
    }

    public void addListener(IRecentQuoteCountersProcessor listener) {
        if (listener != null && !m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
        requestCounters();
    }

    public void removeListener(IRecentQuoteCountersProcessor listener) {
        m_listeners.remove(listener);
    }

    /** Asks the server for the counters unless a request runs or nobody listens. */
    public void requestCounters() {
        if (m_requestInProgress || m_listeners.isEmpty()) {
            return;
        }
        m_requestInProgress = true;
        Control.instance().sendMessage(RecentQuoteCountersCommand.createMessage(), new RecentQuoteCountersCommand(m_processor));
    }
}
