package scanner;

/**
 * Scanner from the cloud scanner library. It is kept as its name and blob: the scanner's
 * parameters as JSON text, in the form ScannerContent.createScanner reads.
 */
public class CloudScanner extends Scanner {
    private final String m_name;
    private final String m_blob;

    public CloudScanner(String name, String blob) {
        m_name = name;
        m_blob = blob;
    }

    @Override
    public boolean fromCloud() {
        return true;
    }

    @Override
    public String name() {
        return m_name;
    }

    public String blob() {
        return m_blob;
    }
}
