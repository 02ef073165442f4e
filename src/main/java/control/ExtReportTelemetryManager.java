package control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telemetry of one-time feature events ("ext_report_event").
 */
public class ExtReportTelemetryManager extends BaseTelemetryManager {

    protected ExtReportTelemetryManager() {
        super("ExtReportTelemetryManager");
    }

    /** Sends the event with a timestamp. */
    public void sendExtReportTelemetryMessage(final JSONObject event) throws JSONException {
        event.put("t", String.valueOf(System.currentTimeMillis()));
        execute(() -> upload(event, false));
    }
}
