package scanner;

/**
 * Scanner made on the device: the request is its ScannerContent, made for one scanner instrument.
 */
public class LocalScanner extends Scanner {
    private final ScannerContent m_scannerContent;
    private final ScannerInstrument m_instrument;

    public LocalScanner(ScannerContent scannerContent, ScannerInstrument instrument) {
        m_scannerContent = scannerContent;
        m_instrument = instrument;
        updateText();
    }

    @Override
    public boolean fromCloud() {
        return false;
    }

    @Override
    public String name() {
        return m_scannerContent.name();
    }

    public ScannerContent scannerContent() {
        return m_scannerContent;
    }

    public ScannerInstrument instrument() {
        return m_instrument;
    }

    /**
     * Takes the list text from the content: its name, or the instrument's text while the scanner
     * has no name yet. Called again after the name changes.
     */
    public void updateText() {
        String name = m_scannerContent.name();
        text(name != null && name.length() > 0 ? name : (m_instrument != null ? m_instrument.text() : null));
    }
}
