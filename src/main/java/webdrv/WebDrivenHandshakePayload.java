package webdrv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data the app sends to a web app in the handshake: the protocol version ("V"), the web app id
 * ("ID", left out when null) and whatever extras the screen adds.
 */
public abstract class WebDrivenHandshakePayload {
    public final String m_version;
    public final String m_webAppId;

    public WebDrivenHandshakePayload(String version, String webAppId) {
        m_version = version;
        m_webAppId = webAppId;
    }

    public String version() {
        return m_version;
    }

    public String webAppId() {
        return m_webAppId;
    }

    /** Adds the screen's own data to the handshake payload. */
    public abstract void putExtrasToPayload(JSONObject payload) throws JSONException;

    /** The payload: version, web app id and extras. */
    public JSONObject payload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("V", m_version);
        payload.put("ID", m_webAppId);
        putExtrasToPayload(payload);
        return payload;
    }

    /** The handshake message: {"T":"HS","P":payload}. */
    public JSONObject toJSON() throws JSONException {
        JSONObject message = new JSONObject();
        message.put("T", "HS");
        message.put("P", payload());
        return message;
    }

    @Override
    public String toString() {
        try {
            return toJSON().toString();
        } catch (JSONException e) {
            return getClass().getSimpleName() + "[" + m_version + "," + m_webAppId + "]";
        }
    }
}
