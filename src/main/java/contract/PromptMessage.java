package contract;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * A prompt ("R"): the server asks the user to choose among answers (e.g. to confirm an order or a
 * roll); the app sends back a PromptMessage with the same request id carrying the chosen answer
 * values (JSON) and how many times the prompt was shown.
 */
public class PromptMessage extends BaseMessage {
    public static final String MSG_TYPE = "R";
    /** Tag of the number of times the prompt was displayed (in the answer). */
    public static final int DISPLAYED_INSTANCE_TAG = 8030;

    /** A prompt received from the server. */
    public PromptMessage(MessageProxy proxy) {
        super(MSG_TYPE);
        for (java.util.Map.Entry<Integer, String> e : proxy.idMap().entrySet()) {
            add(e.getKey(), e.getValue());
        }
    }

    /** The answer to the prompt of the request. */
    public PromptMessage(String requestId, String answerValuesJson, int displayedInstance) {
        super(MSG_TYPE, requestId);
        add(FixTags.JSON_PAYLOAD, answerValuesJson);
        add(DISPLAYED_INSTANCE_TAG, displayedInstance);
    }

    public String subType() {
        return get(FixTags.SUBMSG_TYPE);
    }

    public String id() {
        return get(FixTags.NOTIFY_ID);
    }

    public String title() {
        return get(FixTags.TITLE);
    }

    public String text() {
        return get(FixTags.TEXT);
    }

    /** The possible answers (in a prompt) or the chosen ones (in an answer), as JSON. */
    public String answerValuesJson() {
        return get(FixTags.JSON_PAYLOAD);
    }

    /** Times the prompt was displayed, 0 when not given. */
    public int displayedInstance() {
        String value = get(DISPLAYED_INSTANCE_TAG);
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
