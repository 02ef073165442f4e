/*
 * Builds an outgoing "LG" log-line message that carries the text and a severity name.
 */
package notify;

import messages.BaseMessage;
import messages.tags.FixTags;

/**
 * A line for the server's log of this session ("LG").
 */
public class LoggingMessage extends BaseMessage {
    public static final String MSG_TYPE = "LG";

    public enum Severity {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    public LoggingMessage(String text, Severity severity) {
        super(MSG_TYPE);
        add(FixTags.TEXT, text);
        // A null severity is stored as INFO, so severity() can parse every message built here.
        add(FixTags.SEVERITY, (severity != null ? severity : Severity.INFO).name());
    }

    public String text() {
        return get(FixTags.TEXT);
    }

    public Severity severity() {
        // Severity.valueOf throws when the stored name is not an enum constant.
        return Severity.valueOf(get(FixTags.SEVERITY));
    }
}
