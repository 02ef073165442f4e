package atws.activity.base;

/**
 * What the back button does on a screen that shows a loaded web app.
 */
public enum BackPressAction {
    /** Plain native back: the screen closes. */
    NATIVE_BACK(false),
    /** The back press is sent to the web app as a message. */
    SEND_ACTION_TO_WEB_APP(true),
    /** The web view goes back in its history. */
    HISTORY_BACK(false);

    private final boolean m_sendBackMsg;

    BackPressAction(boolean sendBackMsg) {
        m_sendBackMsg = sendBackMsg;
    }

    public boolean sendBackMsg() {
        return m_sendBackMsg;
    }
}
