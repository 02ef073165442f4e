package atws.activity.webdrv;

/**
 * Which configuration page of a web app is open (CLOSED: none). Each open state has the header
 * action that asks the page to open it.
 */
public enum WebappConfigureMenuState {
    CLOSED(null),
    MARKETS_GENERAL("COD_CONFIG");

    /** Header action closing the open configuration page (the page's "Done" button). */
    public static final String CLOSE_ACTION = "COD_CONFIG_DONE";

    private final String m_openAction;

    WebappConfigureMenuState(String openAction) {
        m_openAction = openAction;
    }

    /** The header action that opens this page, null for CLOSED. */
    public String openAction() {
        return m_openAction;
    }

    public boolean isOpen() {
        return this != CLOSED;
    }
}
