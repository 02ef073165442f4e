package fyi;

import org.json.JSONObject;

/**
 * One FYI notification of the user's list: its id and type (the FYI kind the user configures and
 * whose disclaimer applies), headline, text and publish time, whether the user has read it, and
 * what was fetched for it later in the session (the type's disclaimer, the extended HTML).
 */
public class FyiDataRecord {
    private final String m_id;
    private final String m_type;
    private final String m_title;
    private final String m_text;
    private final long m_publishTime;
    private volatile boolean m_read;
    private volatile String m_disclaimerMessage;
    private volatile boolean m_disclaimerRead;
    private volatile String m_extendedHtml;

    public FyiDataRecord(String id, String type, String title, String text, long publishTime, boolean read) {
        m_id = id;
        m_type = type;
        m_title = title;
        m_text = text;
        m_publishTime = publishTime;
        m_read = read;
    }

    /** Reads {"id", "type", "title", "text", "time" (millis), "read"}; unread and published now when not said. */
    public static FyiDataRecord fromJson(JSONObject json) {
        return new FyiDataRecord(
            json.optString("id", null),
            json.optString("type", null),
            json.optString("title", ""),
            json.optString("text", ""),
            json.optLong("time", System.currentTimeMillis()),
            json.optBoolean("read", false));
    }

    public String id() {
        return m_id;
    }

    public String type() {
        return m_type;
    }

    public String title() {
        return m_title;
    }

    public String text() {
        return m_text;
    }

    /** Publish time, millis since the epoch. */
    public long publishTime() {
        return m_publishTime;
    }

    public boolean read() {
        return m_read;
    }

    public void read(boolean read) {
        m_read = read;
    }

    /** The disclaimer text of the record's type, once fetched; null before. */
    public String disclaimerMessage() {
        return m_disclaimerMessage;
    }

    public void disclaimerMessage(String disclaimerMessage) {
        m_disclaimerMessage = disclaimerMessage;
    }

    /** True once the user has opened the disclaimer of this notification. */
    public boolean disclaimerRead() {
        return m_disclaimerRead;
    }

    public void disclaimerRead(boolean disclaimerRead) {
        m_disclaimerRead = disclaimerRead;
    }

    /** The extended HTML of the notification, once fetched; null before. */
    public String extendedHtml() {
        return m_extendedHtml;
    }

    public void extendedHtml(String extendedHtml) {
        m_extendedHtml = extendedHtml;
    }

    @Override
    public String toString() {
        return "FyiDataRecord[" + m_id + ", " + m_type + (m_read ? ", read" : "") + "]";
    }
}
