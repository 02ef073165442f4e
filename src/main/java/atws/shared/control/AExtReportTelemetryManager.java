/*
 * A singleton that sends one-time usage telemetry for two UI actions. Each report checks a flag in
 * per-user persistent storage and, if it is unset, sends a JSON message whose "a" and "c" fields
 * name the event, logs the matching Analytics event, then sets the flag so later calls do nothing.
 * If building the JSON throws, the flag stays unset and the next call tries again.
 */
package atws.shared.control;

import atws.shared.app.Analytics;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import control.ExtReportTelemetryManager;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

public final class AExtReportTelemetryManager extends ExtReportTelemetryManager {

  private AExtReportTelemetryManager() {
    // hide the constructor to restrict the creation.
  }

  public static final AExtReportTelemetryManager INSTANCE = new AExtReportTelemetryManager();

  public void reportTradingPermissionOptionsTapped() {
    if (!userPersistentStorage().tradingPermissionOptionsTapped()) {
      try {
        JSONObject json = new JSONObject();
        json.put("a", "ext_report_event");
        json.put("c", "native_trading_permission_options_tapped");
        sendExtReportTelemetryMessage(json);
        Analytics.logEventIfNeeded(Analytics.Event.TRADING_PERMISSION_OPTIONS_TAPPED);
        // The flag is set only after the send and the analytics call, so an exception skips it.
        userPersistentStorage().tradingPermissionOptionsTapped(true);
      } catch (JSONException e) {
        S.err(e);
      }
    }
  }

  public void reportOptionsToolsOpened() {
    if (!userPersistentStorage().optionsToolsOpened()) {
      try {
        JSONObject json = new JSONObject();
        json.put("a", "ext_report_event");
        json.put("c", "native_options_tools_menu_opened");
        sendExtReportTelemetryMessage(json);
        Analytics.logEventIfNeeded(Analytics.Event.OPTIONS_TOOLS_OPENED);
        userPersistentStorage().optionsToolsOpened(true);
      } catch (JSONException e) {
        S.err(e);
      }
    }
  }

  public final IUserPersistentStorage userPersistentStorage() {
    return UserPersistentStorage.instance();
  }
}
