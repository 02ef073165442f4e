package utils;

/**
 * What an error dialog with details shows: the error message (e.g. why a link could not be opened
 * or why closing all positions failed).
 */
public class AdvErrorDialogData {
    private final String m_msg;

    public AdvErrorDialogData(String msg) {
        m_msg = msg;
    }

    /** The message, never null (empty when none was given). */
    public String msg() {
        return m_msg != null ? m_msg : "";
    }

    @Override
    public String toString() {
        return "AdvErrorDialogData[" + m_msg + "]";
    }
}
