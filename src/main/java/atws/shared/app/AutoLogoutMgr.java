package atws.shared.app;

/**
 * Keeps whether an automatic logout is in progress, so work started by incoming data (e.g.
 * notification subscriptions) is not restarted while the session is being closed. Screens shown
 * when logged out (login, welcome) clear the state.
 */
public class AutoLogoutMgr {
    private static volatile boolean s_loggingOut;

    private AutoLogoutMgr() {
    }

    /** True while an automatic logout runs. */
    public static boolean loggingOut() {
        return s_loggingOut;
    }

    /** Marks the start (true) or the end (false) of an automatic logout. */
    public static void loggingOut(boolean loggingOut) {
        s_loggingOut = loggingOut;
    }

    /** Forgets any automatic logout: the user is logged out now. */
    public static void clearState() {
        s_loggingOut = false;
    }
}
