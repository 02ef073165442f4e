package atws.activity.webdrv;

import org.json.JSONException;
import org.json.JSONObject;

import webdrv.WebDrivenHandshakePayload;

/**
 * Handshake payload of a web app that works on one contract: besides the version and the web app
 * id it carries the contract's conidEx under "CEX" (left out when null).
 */
public class ConidExHandshakePayload extends WebDrivenHandshakePayload {

    public final String m_conidEx;

    public ConidExHandshakePayload(String version, String webAppId, String conidEx) {
        super(version, webAppId);
        m_conidEx = conidEx;
    }

    public String conidEx() {
        return m_conidEx;
    }

    @Override
    public void putExtrasToPayload(JSONObject payload) throws JSONException {
        payload.put("CEX", m_conidEx);
    }
}
