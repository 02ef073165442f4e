package atws.shared.app;

import control.ErrorReason;
import control.LogoutState;

import utils.S;

/**
 * Entry point of every app logout: ends the session through the app's client and, unless told
 * otherwise, opens the login screen. Only a logout the user asked for (REGULAR) drops the stored
 * tokens; the others keep them so the next login may use them.
 */
public final class LogoutManager {
    private LogoutManager() {
    }

    public static void applicationLogOut(LogoutState state) {
        applicationLogOut(state, true, ErrorReason.SILENT);
    }

    public static void applicationLogOut(LogoutState state, boolean showLoginScreen, ErrorReason reason) {
        S.log("LogoutManager.applicationLogOut state=" + state + " showLogin=" + showLoginScreen + " reason=" + reason, true);
        BaseClient client = BaseClient.instance();
        if (client == null) {
            S.warning("LogoutManager.applicationLogOut: no client");
            return;
        }
        client.applicationLogOut(state != LogoutState.REGULAR, showLoginScreen, reason);
    }
}
