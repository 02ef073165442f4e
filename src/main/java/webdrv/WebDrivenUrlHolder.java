package webdrv;

/**
 * A web-app page URL being composed, and whether the page is asked to refresh the user's state
 * it keeps (the "updateState" parameter).
 */
public class WebDrivenUrlHolder {
    private final StringBuilder m_url;
    private final boolean m_forceStateUpdate;

    public WebDrivenUrlHolder(StringBuilder url, boolean forceStateUpdate) {
        m_url = url != null ? url : new StringBuilder();
        m_forceStateUpdate = forceStateUpdate;
    }

    public StringBuilder url() {
        return m_url;
    }

    public boolean forceStateUpdate() {
        return m_forceStateUpdate;
    }

    @Override
    public String toString() {
        return m_url.toString();
    }
}
