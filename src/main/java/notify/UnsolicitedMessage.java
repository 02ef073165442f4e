package notify;

import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * A key/value setting the server pushes ("NU"), e.g. SPRDIDS with suppressed message ids. The key
 * travels as TITLE, the value as TEXT.
 */
public class UnsolicitedMessage extends NotifyMessage {
    public static final String MSG_TYPE = "NU";

    public UnsolicitedMessage(MessageProxy proxy) {
        super(proxy);
    }

    public String key() {
        String key = proxy().tagValue(FixTags.TITLE);
        return key != null ? key : "";
    }

    public String value() {
        String value = proxy().tagValue(FixTags.TEXT);
        return value != null ? value : "";
    }
}
