package atws.activity.ccpcloud;

/**
 * What the watchlist library web app shows: the watchlists or the scanners. Sent to the page in the
 * handshake by its code name.
 */
public enum WebAppMode {
    WATCHLISTS("watchlists"),
    SCANNERS("scanners");

    private final String m_codeName;

    WebAppMode(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }
}
