/*
 * Abstract handshake payload for section web apps. It passes the section type to the base payload
 * with null as the second argument, and adds the conidex under the CEX key.
 */
package atws.activity.webdrv.section;

import org.json.JSONException;
import org.json.JSONObject;

import webdrv.WebDrivenHandshakePayload;

public abstract class SectionHandshakePayload extends WebDrivenHandshakePayload {

    public final String m_conidex;

    public SectionHandshakePayload(final String sectionType, final String conidex) {
        super(sectionType, null);
        m_conidex = conidex;
    }

    @Override
    public void putExtrasToPayload(JSONObject payload) throws JSONException {
        payload.put("CEX", m_conidex);
    }
}
