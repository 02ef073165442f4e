package login;

import com.connection.connect.CommunicationFailure;

/**
 * Hears how a login started by Control.login(...) ends, and when the session's link ends later.
 */
public interface ILoginListener {
    void onLoggedIn();

    /**
     * @param reason machine-readable reason (e.g. BAD_PASSWORD, CONNECT_FAILED)
     * @param text   text for the user
     */
    void onLoginFailed(String reason, String text);

    /** The link ended after (or during) the login. Does nothing unless overridden. */
    default void onDisconnected(CommunicationFailure failure) {
    }
}
