package atws.shared.app;

import login.UserCredentials;

/**
 * Moves a read-only session to full (read-write) access.
 */
public class ReadOnlyAccessController {
    private final BaseClient m_client;

    public ReadOnlyAccessController(BaseClient client) {
        m_client = client;
    }

    /** Logs in again read-write with the credentials the user just confirmed. */
    public void switchToRwMode(UserCredentials credentials) {
        m_client.switchToRWMode(credentials);
    }
}
