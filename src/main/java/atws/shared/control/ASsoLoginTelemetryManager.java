/*
 * Records SSO login attempts. startSsoTelemetry creates a holder tagged with type() and an
 * auth_start checkpoint, and reportSsoTelemetryAndUpload later, on the telemetry executor, sets
 * the outcome, appends an auth_end or fail checkpoint, uploads and logs. Subclasses change only
 * type() and the log tag.
 */
package atws.shared.control;

import com.connection.util.BaseUtils;

import control.BaseTelemetryManager;
import control.ISsoTelemetryManager;
import control.LoginTelemetryDataHolder;
import control.LoginTelemetryManager;

import java.util.ArrayList;
import java.util.List;

public class ASsoLoginTelemetryManager extends ALoginTelemetryManager implements ISsoTelemetryManager {

  public ASsoLoginTelemetryManager() {
    super("ASsoLoginTelemetryManager");
  }

  public ASsoLoginTelemetryManager(final String logTag) {
    super(logTag);
  }

  public LoginTelemetryDataHolder.TelemetryType type() {
    return LoginTelemetryDataHolder.TelemetryType.SSO;
  }

  @Override
  public void reportSsoTelemetryAndUpload(final LoginTelemetryDataHolder telemetry,
                                          final boolean success,
                                          final String ssoServerErrorCode) {
    BaseTelemetryManager.execute(() -> {
      // status is never changed, so the log line shows "success" or "fail" from the success flag
      // alone, even when the upload threw.
      String status = "fail";
      try {
        setCurrentTime();
        // The server error code is set as the endpoint only for this upload and cleared
        // afterwards; if uploadTelemetry throws, the clear is skipped and the code stays set.
        endPoint(ssoServerErrorCode);
        telemetry.success(success);
        final List<LoginTelemetryManager.Checkpoint> checkpoints = telemetry.checkpoints();
        if (checkpoints != null) {
          checkpoints.add(new LoginTelemetryManager.Checkpoint(success ? "auth_end" : "fail"));
        }
        uploadTelemetry(telemetry);
        endPoint(null);
      } catch (Exception e) {
        LOG.err("Failed reportSsoTelemetryAndUpload", e);
      }

      LOG.log(String.format("reportSsoTelemetryAndUpload: %s->%s, %s", telemetry.type(), success ? "success" : status,
          BaseUtils.isNotNull(telemetry.sso()) ? telemetry.sso() : "") , true);
    });
  }

  /**
   * Starts recording SSO telemetry with an auth_start checkpoint.
   */
  @Override
  public LoginTelemetryDataHolder startSsoTelemetry() {
    LoginTelemetryDataHolder tm = new LoginTelemetryDataHolder().type(type());
    try {
      // A capacity of 2 fits the auth_start checkpoint added here and the end checkpoint added
      // when the attempt is reported.
      tm.checkpoints(new ArrayList<>(2));
      final List<LoginTelemetryManager.Checkpoint> checkpoints = tm.checkpoints();
      if (checkpoints != null) {
        checkpoints.add(new LoginTelemetryManager.Checkpoint("auth_start"));
      }
    } catch (Exception e) {
      LOG.err("Failed to add AUTH_START checkpoint to SSO telemetry", e);
    }
    return tm;
  }

  @Override
  public void setUserSession(final String userSession) {
    sessionId(userSession);
  }

}
