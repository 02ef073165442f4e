package control;

import java.util.List;

/**
 * Telemetry of one authentication: its kind, checkpoints, outcome and the SSO details.
 */
public class LoginTelemetryDataHolder {
    public enum TelemetryType {
        LOGIN,
        SSO,
        IBROKER_DH
    }

    private TelemetryType m_type = TelemetryType.LOGIN;
    private List<LoginTelemetryManager.Checkpoint> m_checkpoints;
    private boolean m_success;
    private String m_sso;

    public TelemetryType type() {
        return m_type;
    }

    public LoginTelemetryDataHolder type(TelemetryType type) {
        m_type = type;
        return this;
    }

    public List<LoginTelemetryManager.Checkpoint> checkpoints() {
        return m_checkpoints;
    }

    public LoginTelemetryDataHolder checkpoints(List<LoginTelemetryManager.Checkpoint> checkpoints) {
        m_checkpoints = checkpoints;
        return this;
    }

    public boolean success() {
        return m_success;
    }

    public LoginTelemetryDataHolder success(boolean success) {
        m_success = success;
        return this;
    }

    /** The SSO action or target this telemetry is about; may be null. */
    public String sso() {
        return m_sso;
    }

    public LoginTelemetryDataHolder sso(String sso) {
        m_sso = sso;
        return this;
    }
}
