package atws.shared.app;

import java.util.ArrayList;
import java.util.List;

/**
 * The A/B features that the REST service gives before login. Screens that depend on them (the
 * impact welcome) ask with requestFeaturesIfNeeded and go on when the features are known; the
 * answer is handed in with onFeaturesReceived. Callers also keep their own time-out, since the
 * answer may never come.
 */
public class RestFeaturesHelper {
    public static final RestFeaturesHelper INSTANCE = new RestFeaturesHelper();

    private final List<Runnable> m_waiting = new ArrayList<>();
    private boolean m_received;

    /**
     * Runs the callback at once when the features are already known, otherwise when they arrive.
     */
    public void requestFeaturesIfNeeded(Runnable callback) {
        synchronized (m_waiting) {
            if (!m_received) {
                m_waiting.add(callback);
                return;
            }
        }
        callback.run();
    }

    /** The features arrived: runs every waiting callback once. */
    public void onFeaturesReceived() {
        List<Runnable> callbacks;
        synchronized (m_waiting) {
            m_received = true;
            callbacks = new ArrayList<>(m_waiting);
            m_waiting.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    public boolean featuresReceived() {
        synchronized (m_waiting) {
            return m_received;
        }
    }
}
