/*
 * Parses the JSON text of an ok answer and hands the object, with its message, to processJson;
 * failure answers still reach fail through BaseOkFailCommand.
 */
package command;

import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command whose ok answer carries a JSON object in the JSON_PAYLOAD field.
 */
public abstract class JSONBaseCommand extends BaseOkFailCommand {

    @Override
    public void ok(MessageProxy message) {
        String payload = message.tagValue(FixTags.JSON_PAYLOAD);
        try {
            // A null or empty payload becomes an empty object, so processJson still runs for an ok
            // answer that carries no data.
            processJson(payload == null || payload.isEmpty() ? new JSONObject() : new JSONObject(payload), message);
        } catch (JSONException e) {
            // Unparsable text, such as "{", goes to fail, so processJson is not called for that
            // answer.
            fail("bad JSON payload: " + e.getMessage());
        }
    }

    public abstract void processJson(JSONObject data, MessageProxy message);
}
