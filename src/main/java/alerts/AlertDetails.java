package alerts;

import command.BaseOkFailCommand;
import command.JSONBaseCommand;

import control.Control;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alert requests of the wire protocol. An instance asks for one alert's details ("AD": the
 * answer's JSON payload is the alert, see AlertInfo.toJson); a new request replaces the previous
 * one. The static methods save ("AS"), activate/deactivate ("AA") and delete ("AX") alerts; their
 * requests carry the alert id (and data) as JSON payload.
 */
public class AlertDetails {
    public static final String MSG_ALERT_DETAILS = "AD";
    public static final String MSG_ALERT_SAVE = "AS";
    public static final String MSG_ALERT_ACTIVATE = "AA";
    public static final String MSG_ALERT_DELETE = "AX";

    /** Hears the alert the server holds (after details or save). */
    public interface IAlertInfoListener {
        void onAlertInfo(AlertInfo alertInfo);

        void fail(String reason);
    }

    /** Hears the result of a request that returns no alert. */
    public interface IResultListener {
        void ok();

        void fail(String reason);
    }

    private volatile String m_requestId;
    private volatile Long m_alertId;

    /**
     * Asks the server for the alert's details; the previous request of this instance is
     * cancelled.
     */
    public void request(long alertId, final IAlertInfoListener listener) {
        cancel();
        m_alertId = alertId;
        BaseMessage message = new BaseMessage(MSG_ALERT_DETAILS).add(FixTags.JSON_PAYLOAD, idJson(alertId).toString());
        m_requestId = Control.instance().sendMessage(message, alertInfoCommand(listener));
    }

    /** Stops waiting for the pending details answer, if any. */
    public void cancel() {
        String requestId = m_requestId;
        m_requestId = null;
        if (requestId != null) {
            Control.instance().removeCommand(requestId);
        }
    }

    /** True while a details answer is awaited. */
    public boolean pending() {
        String requestId = m_requestId;
        return requestId != null && Control.instance().hasCommand(requestId);
    }

    /** The alert last asked for; null before the first request. */
    public Long alertId() {
        return m_alertId;
    }

    /**
     * Creates the alert (when create, the alert then has no id) or updates it; the listener hears
     * the alert as the server saved it (with its id and status).
     */
    public static String save(AlertInfo alertInfo, boolean create, IAlertInfoListener listener) {
        JSONObject json;
        try {
            json = alertInfo.toJson();
            json.put("create", create);
        } catch (JSONException e) {
            listener.fail(e.getMessage());
            return null;
        }
        BaseMessage message = new BaseMessage(MSG_ALERT_SAVE).add(FixTags.JSON_PAYLOAD, json.toString());
        return Control.instance().sendMessage(message, alertInfoCommand(listener));
    }

    public static String activate(long alertId, boolean active, IResultListener listener) {
        JSONObject json = idJson(alertId);
        try {
            json.put("active", active);
        } catch (JSONException e) {
            listener.fail(e.getMessage());
            return null;
        }
        return send(new BaseMessage(MSG_ALERT_ACTIVATE).add(FixTags.JSON_PAYLOAD, json.toString()), listener);
    }

    public static String delete(long alertId, IResultListener listener) {
        return send(new BaseMessage(MSG_ALERT_DELETE).add(FixTags.JSON_PAYLOAD, idJson(alertId).toString()), listener);
    }

    private static String send(BaseMessage message, final IResultListener listener) {
        return Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                listener.ok();
            }

            @Override
            public void fail(String reason) {
                listener.fail(reason);
            }
        });
    }

    private static JSONBaseCommand alertInfoCommand(final IAlertInfoListener listener) {
        return new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                listener.onAlertInfo(AlertInfo.fromJson(data));
            }

            @Override
            public void fail(String reason) {
                listener.fail(reason);
            }
        };
    }

    private static JSONObject idJson(long alertId) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", alertId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
