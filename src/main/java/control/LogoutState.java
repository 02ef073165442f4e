package control;

/**
 * Why the app logs out; decides what the app shows afterwards.
 */
public enum LogoutState {
    /** The user logged out. */
    REGULAR,
    /** The app logs out to start e-mail verification. */
    EMAIL_VERIFICATION_STARTUP_MODE,
    /** A web app asked for the logout. */
    WEBAPP_REQUESTED,
    /** The link to the server was lost. */
    CONNECTION_LOST
}
