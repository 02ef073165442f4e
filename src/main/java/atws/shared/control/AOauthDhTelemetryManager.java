/*
 * An SSO login telemetry manager that differs only in its log tag and in reporting the IBROKER_DH
 * type, which startSsoTelemetry stamps on every holder it creates.
 */
package atws.shared.control;

import control.LoginTelemetryDataHolder;

public class AOauthDhTelemetryManager extends ASsoLoginTelemetryManager {

  public AOauthDhTelemetryManager() {
    super("OauthDhTelemetryManager");
  }

  @Override
  public LoginTelemetryDataHolder.TelemetryType type() {
    return LoginTelemetryDataHolder.TelemetryType.IBROKER_DH;
  }
}
