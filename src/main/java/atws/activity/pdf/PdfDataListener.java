package atws.activity.pdf;

import messages.MessageProxy;

/**
 * Hears the PDF manager's data by key: the strategies list and the expanded strategy's performance.
 */
public abstract class PdfDataListener {
    public static final String STRATEGIES = "STRATEGIES";
    public static final String PERFORMANCE = "PERFORMANCE";

    private final String[] m_keys;

    protected PdfDataListener(String[] keys) {
        m_keys = keys;
    }

    /** @return whether this listener hears the key's data */
    public boolean listensTo(String key) {
        for (String k : m_keys) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public abstract void onUpdate(String key);

    public abstract void onError(String key, String message, Integer code, boolean everSucceeded, MessageProxy messageProxy);
}
