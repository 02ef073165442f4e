package cqe;

/**
 * The pending tasks the user has in the Client Portal: how many, and the page that lists them.
 */
public class PortalPendingTaskDescriptor {
    public static final PortalPendingTaskDescriptor NONE = new PortalPendingTaskDescriptor(0, null);

    private final int m_count;
    private final String m_url;

    public PortalPendingTaskDescriptor(int count, String url) {
        m_count = count;
        m_url = url;
    }

    public int count() {
        return m_count;
    }

    public String URL() {
        return m_url;
    }

    /** There are pending tasks and a page to open them. */
    public boolean isValid() {
        return m_count > 0 && m_url != null && !m_url.isEmpty();
    }
}
