package atws.impact.explore;

import java.util.UUID;

import messages.BaseMessage;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the trading server for a "top" list of the explore web apps filtered by industry: message
 * "WA" with the action name as sub-type and {"industry": ...} as JSON payload. It has its request
 * id from the start so the answer's command can be registered before sending.
 */
public class IndustrySupportExploreTopMessage extends BaseMessage {
    public static final String MSG_TYPE = "WA";

    public IndustrySupportExploreTopMessage(String industry, ExploreTopDialects dialect) {
        super(MSG_TYPE, "ex" + UUID.randomUUID());
        add(FixTags.SUBMSG_TYPE, dialect.actionName());
        JSONObject payload = new JSONObject();
        try {
            payload.put("industry", industry != null ? industry : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        add(FixTags.JSON_PAYLOAD, payload.toString());
    }
}
