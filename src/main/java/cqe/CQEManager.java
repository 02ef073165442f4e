package cqe;

import control.AllowedFeatures;
import control.Control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last CQE response received for each message key, so that readers can use it without
 * asking the server again.
 */
public class CQEManager {
    private static final CQEManager s_instance = new CQEManager();

    private final Map<String, CqeServiceResponse> m_cachedResponses = new ConcurrentHashMap<>();

    public static CQEManager getInstance() {
        return s_instance;
    }

    /**
     * @return the last response stored for the key, or null when none arrived yet.
     */
    public CqeServiceResponse getCachedResponse(String key) {
        return m_cachedResponses.get(key);
    }

    /**
     * @return true when the message of the key can be resolved now: the user may see CQE messages
     *         and an answer for the key has been received.
     */
    public boolean isPossibleToResolve(String key) {
        AllowedFeatures features = Control.instance().allowedFeatures();
        return features != null && features.allowCQE() && m_cachedResponses.containsKey(key);
    }

    /**
     * Stores a response received for the key, replacing the previous one.
     */
    public void onResponse(String key, CqeServiceResponse response) {
        if (response == null) {
            m_cachedResponses.remove(key);
        } else {
            m_cachedResponses.put(key, response);
        }
    }

    private volatile PortalPendingTaskDescriptor m_portalPendingTaskDescriptor = PortalPendingTaskDescriptor.NONE;

    /** The user's pending Client Portal tasks (where the menu entry leads); never null. */
    public PortalPendingTaskDescriptor portalPendgingTaskDescriptor() {
        return m_portalPendingTaskDescriptor;
    }

    public void portalPendgingTaskDescriptor(PortalPendingTaskDescriptor descriptor) {
        m_portalPendingTaskDescriptor = descriptor != null ? descriptor : PortalPendingTaskDescriptor.NONE;
    }
}
