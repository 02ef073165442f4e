package contract;

/**
 * An option's right: a call or a put ("C" / "P").
 */
public enum Right {
    CALL("C"), PUT("P");

    private final String m_key;

    Right(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }
}
