package ssoserver;

/**
 * Receives single-sign-on data for a partner service.
 */
public interface ISSOAuthCallback {
    void onSSOReceived(String userId, String token);

    void onSSOError(String error);
}
