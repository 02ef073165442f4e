package atws.activity.webdrv;

/**
 * What a web-app screen sends to its page when back is pressed, and whether the screen waits for
 * the page's answer ("back" message) before deciding to close.
 */
public class BackPressMessage {
    public enum Type {
        /** The page answers whether it handled the back press. */
        WAIT_RESPONSE,
        /** The page handles it; no answer is awaited. */
        DONT_WAIT_RESPONSE
    }

    private final String m_message;
    private final Type m_type;

    public BackPressMessage(String message) {
        this(message, Type.WAIT_RESPONSE);
    }

    public BackPressMessage(String message, Type type) {
        m_message = message;
        m_type = type;
    }

    public String message() {
        return m_message;
    }

    public Type type() {
        return m_type;
    }

    public boolean waitResponse() {
        return m_type == Type.WAIT_RESPONSE;
    }

    @Override
    public String toString() {
        return "BackPressMessage[" + m_type + ", " + m_message + "]";
    }
}
