package scanner;

/**
 * Instrument a scanner can be made for: its code (the security type the server scans, e.g. "STK")
 * and the text shown for it (e.g. "US Stocks").
 */
public class ScannerInstrument {
    private final String m_code;
    private final String m_text;

    public ScannerInstrument(String code, String text) {
        m_code = code;
        m_text = text;
    }

    public String code() {
        return m_code;
    }

    public String text() {
        return m_text;
    }

    @Override
    public String toString() {
        return "ScannerInstrument[" + m_code + " " + m_text + "]";
    }
}
