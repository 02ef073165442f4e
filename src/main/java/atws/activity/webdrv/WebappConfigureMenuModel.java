package atws.activity.webdrv;

/**
 * State of a web app's configuration page. The page reports it opened or closed
 * (setConfigureMenuOpenedState, from its native header); tryOpen/tryClose ask the page. Each change
 * goes to the bound fragment's onConfigureMenu.
 */
public class WebappConfigureMenuModel {
    private final WebDrivenSubscription m_subscription;
    private volatile WebappConfigureMenuState m_state = WebappConfigureMenuState.CLOSED;

    public WebappConfigureMenuModel(WebDrivenSubscription subscription) {
        m_subscription = subscription;
    }

    public WebappConfigureMenuState state() {
        return m_state;
    }

    public boolean isOpen() {
        return m_state.isOpen();
    }

    /** Asks the page to open the configuration page (no-op when one is open). */
    public void tryOpen(WebappConfigureMenuState state) {
        if (!isOpen() && state != null && state.isOpen()) {
            m_subscription.sendHeaderActionToWebApp(state.openAction());
        }
    }

    /** Asks the page to close its open configuration page. */
    public void tryClose() {
        if (isOpen()) {
            m_subscription.sendHeaderActionToWebApp(WebappConfigureMenuState.CLOSE_ACTION);
        }
    }

    /** The page opened or closed its configuration page; the bound fragment is told. */
    public void setConfigureMenuOpenedState(WebappConfigureMenuState state) {
        m_state = state != null ? state : WebappConfigureMenuState.CLOSED;
        IWebDrivenContextProvider provider = m_subscription.contextProvider();
        if (provider instanceof WebDrivenFragment) {
            ((WebDrivenFragment<?>) provider).onConfigureMenu(m_state);
        }
    }
}
