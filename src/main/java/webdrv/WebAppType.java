package webdrv;

/**
 * How a hosted web app is served and talks to the app: from the broker's REST web servers or from
 * the trading server, with or without single sign-on, a JavaScript interface, a "ready" message
 * or account support.
 */
public enum WebAppType {
    RestApi(true, false, false, false, false),
    RestApi_SSO(true, true, false, false, false),
    RestApi_JSI(true, false, true, false, false),
    RestApi_READYMSG(true, false, false, true, false),
    IServer(false, false, false, false, false),
    IServer_SSO_JSI(false, true, true, false, false),
    IServer_AccountSupport_SSO_JSI(false, true, true, false, true);

    private final boolean m_restApi;
    private final boolean m_sso;
    private final boolean m_jsi;
    private final boolean m_readyMessage;
    private final boolean m_accountSupport;

    WebAppType(boolean restApi, boolean sso, boolean jsi, boolean readyMessage, boolean accountSupport) {
        m_restApi = restApi;
        m_sso = sso;
        m_jsi = jsi;
        m_readyMessage = readyMessage;
        m_accountSupport = accountSupport;
    }

    /** Served by the REST web servers (true) or by the trading server (false). */
    public boolean restApi() {
        return m_restApi;
    }

    /** The URL carries single-sign-on parameters. */
    public boolean sso() {
        return m_sso;
    }

    /** The page talks through the JavaScript interface. */
    public boolean jsi() {
        return m_jsi;
    }

    /** The page tells when it is ready with a message. */
    public boolean readyMessage() {
        return m_readyMessage;
    }

    public boolean accountSupport() {
        return m_accountSupport;
    }
}
