package atws.impact.search.scanner;

/**
 * Scanner tabs of the contract search screen (passed as the ordinal in the
 * "atws.selectcontract.scanner_type" extra): most active stocks and most active ETFs.
 */
public enum ScannerType {
    STOCKS("STK", "MOST_ACTIVE"),
    ETFS("ETF", "MOST_ACTIVE");

    private final String m_instrument;
    private final String m_scanType;

    ScannerType(String instrument, String scanType) {
        m_instrument = instrument;
        m_scanType = scanType;
    }

    /** Security type the scanner scans. */
    public String instrument() {
        return m_instrument;
    }

    /** The server's scanner code. */
    public String scanType() {
        return m_scanType;
    }
}
