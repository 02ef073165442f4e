package atws.shared.msg;

import java.util.LinkedHashMap;
import java.util.Map;

import atws.shared.R;

/**
 * The app's prompt messages that the server records as suppressed ("SP"), by their suppress id:
 * the dialog ids that may be hidden, with their message.
 */
public final class MessagesList {
    private static final Map<String, Integer> s_messages = new LinkedHashMap<>();

    static {
        s_messages.put("79", R.string.ALL_USR_ADJ_WILL_BE_LOST);
        s_messages.put("81", R.string.PDF_AVAILABLE_FOR_IB_CLIENTS);
    }

    private MessagesList() {
    }

    /**
     * The message's string resource for the suppress id, or null when the server doesn't know it.
     */
    public static Integer findMessage(String suppressId) {
        return s_messages.get(suppressId);
    }
}
