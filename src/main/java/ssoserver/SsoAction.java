package ssoserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of the broker's web site opened with single sign-on: the action and service the server
 * knows it by, whether a read-only session may open it, and extra URL parameters.
 */
public class SsoAction {
    public static final SsoAction FEEDBACK = new SsoAction("feedback", "AM.LOGIN", true, null);
    public static final SsoAction TRADE_PERMISSION = new SsoAction("trade_permission", "AM.LOGIN", false, null);
    public static final SsoAction TRADE_PERMISSION_BETA = new SsoAction("trade_permission_beta", "AM.LOGIN", false, null);
    public static final SsoAction FUND_ACCOUNT = new SsoAction("fund_account", "AM.LOGIN", false, null);
    public static final SsoAction IA_INVEST = new SsoAction("ia_invest", "AM.LOGIN", false, null);
    public static final SsoAction IMPACT_INVEST = new SsoAction("impact_invest", "AM.LOGIN", false, null);

    private final String m_action;
    private final String m_service;
    private final boolean m_allowRoAccess;
    private final Map<String, String> m_extraParams = new LinkedHashMap<>();

    public SsoAction(String action, String service, boolean allowRoAccess, Map<String, String> extraParams) {
        m_action = action;
        m_service = service;
        m_allowRoAccess = allowRoAccess;
        if (extraParams != null) {
            m_extraParams.putAll(extraParams);
        }
    }

    /** The event-trading page; a new action each time, to take its own parameters. */
    public static SsoAction eventTrader() {
        return new SsoAction("event_trader", "AM.LOGIN", false, null);
    }

    public String action() {
        return m_action;
    }

    public String service() {
        return m_service;
    }

    public boolean allowRoAccess() {
        return m_allowRoAccess;
    }

    public Map<String, String> extraParams() {
        return Collections.unmodifiableMap(m_extraParams);
    }

    /** Adds the parameters (values as text) and returns this action. */
    public SsoAction extraParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                m_extraParams.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return this;
    }

    /**
     * Sets the parameters of the feedback page: only where it was opened from, when given.
     */
    public void initMapForFeedback(String initFromFyiNotification) {
        m_extraParams.clear();
        if (initFromFyiNotification != null && !initFromFyiNotification.isEmpty()) {
            m_extraParams.put("fyi", initFromFyiNotification);
        }
    }

    /** A copy to add parameters to without changing this one. */
    public SsoAction copy() {
        return new SsoAction(m_action, m_service, m_allowRoAccess, m_extraParams);
    }

    @Override
    public String toString() {
        return "SsoAction[" + m_action + "/" + m_service + (m_extraParams.isEmpty() ? "" : " " + m_extraParams) + "]";
    }
}
