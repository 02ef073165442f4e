/*
 * Declares starting a telemetry holder for one SSO authentication, reporting its outcome with an
 * error code, and setting the session.
 */
package control;

/**
 * Telemetry of single-sign-on authentications.
 */
public interface ISsoTelemetryManager {
    LoginTelemetryDataHolder startSsoTelemetry();

    void reportSsoTelemetryAndUpload(LoginTelemetryDataHolder telemetry, boolean success, String ssoServerErrorCode);

    void setUserSession(String userSession);
}
