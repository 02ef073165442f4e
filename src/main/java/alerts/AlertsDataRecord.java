package alerts;

/**
 * One alert of the user's alerts list ("AL"), as the server holds it: its id, name, whether it is
 * active, its status and conditions (the alert itself, see AlertInfo).
 */
public class AlertsDataRecord {
    private final AlertInfo m_info;

    public AlertsDataRecord(AlertInfo info) {
        m_info = info;
    }

    public AlertInfo info() {
        return m_info;
    }

    public Long id() {
        return m_info.id();
    }

    public String name() {
        return m_info.name();
    }

    public boolean active() {
        return m_info.active();
    }

    /** The status shown: the server's, else Active or Inactive by the active flag. */
    public String status() {
        String status = m_info.status();
        return status != null ? status : (m_info.active() ? AlertStatus.ACTIVE : AlertStatus.INACTIVE).key();
    }
}
