package orders.closeallpositions;

import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * An answer to a close-all-positions request: its text and the JSON payload, which may say
 * whether the cost report is offered ("showCostReport") and carry the cost report itself
 * ("euCostReport").
 */
public class CloseAllPositionsResponse {
    private final String m_text;
    private final JSONObject m_json;

    public CloseAllPositionsResponse(MessageProxy proxy) {
        m_text = proxy.tagValue(FixTags.TEXT);
        m_json = parse(proxy.tagValue(FixTags.JSON_PAYLOAD));
    }

    private static JSONObject parse(String payload) {
        if (payload == null || payload.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(payload);
        } catch (JSONException e) {
            S.err("CloseAllPositionsResponse: bad payload " + payload, e);
            return new JSONObject();
        }
    }

    public String getText() {
        return m_text;
    }

    public boolean getShowCostReport() {
        return m_json.optBoolean("showCostReport", false);
    }

    /**
     * The cost report, or null when the answer has none.
     */
    public JSONObject getEuCostReport() {
        return m_json.optJSONObject("euCostReport");
    }
}
