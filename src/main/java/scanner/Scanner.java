package scanner;

/**
 * A market scanner shown in the scanners list: either a local one (its request is kept on the
 * device, see LocalScanner) or one from the cloud library (see CloudScanner).
 */
public abstract class Scanner {
    private String m_text;

    /** @return true for a scanner from the cloud library, false for a local one */
    public abstract boolean fromCloud();

    /** @return the name of the scanner */
    public abstract String name();

    /** @return the text the scanners list shows for the scanner */
    public String text() {
        return m_text != null ? m_text : name();
    }

    /** Sets the text the scanners list shows; null shows the name. */
    public void text(String text) {
        m_text = text;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + text() + "]";
    }
}
