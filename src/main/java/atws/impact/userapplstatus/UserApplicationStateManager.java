package atws.impact.userapplstatus;

/**
 * Keeps the state of the user's account application (impact): the status last reported for the
 * application, e.g. while the account is still being opened. reset() forgets it, so the next user
 * starts without a state.
 */
public class UserApplicationStateManager {
    private static final UserApplicationStateManager s_instance = new UserApplicationStateManager();

    private volatile String m_state;

    public static UserApplicationStateManager instance() {
        return s_instance;
    }

    /**
     * @return the application state last set, or null when none is known.
     */
    public String state() {
        return m_state;
    }

    public void state(String state) {
        m_state = state;
    }

    /**
     * Forgets the application state.
     */
    public void reset() {
        m_state = null;
    }
}
