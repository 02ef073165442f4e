package notify;

import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * The number of unread FYI notifications ("NF"), sent in TEXT.
 */
public class InNutshellFyiCounterMessage extends NotifyMessage {
    public static final String MSG_TYPE = "NF";

    public InNutshellFyiCounterMessage(MessageProxy proxy) {
        super(proxy);
    }

    public int count() {
        return FixTags.TEXT.intFromStream(proxy().idMap(), 0);
    }
}
