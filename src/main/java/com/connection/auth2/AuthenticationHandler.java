package com.connection.auth2;

/**
 * Session-wide authentication state: whether secrets may be logged (system property
 * LOG_SECRETS_PROPERTY, off by default) and whether the session runs on a temporary session token.
 */
public final class AuthenticationHandler {
    public static final String LOG_SECRETS_PROPERTY = "atws.logAuthSecrets";

    private static volatile boolean s_tst;

    private AuthenticationHandler() {
    }

    public static boolean logAuthSecrets() {
        return Boolean.getBoolean(LOG_SECRETS_PROPERTY);
    }

    /** @return true while the session was opened with a temporary session token. */
    public static boolean isTst() {
        return s_tst;
    }

    public static void tst(boolean tst) {
        s_tst = tst;
    }
}
