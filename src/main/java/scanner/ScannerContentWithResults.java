package scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A scanner that was run, with what it found: the contracts (contract.ConidEx, best first), the
 * scanner's parameters as JSON text and whether it was run as a live scanner.
 */
public class ScannerContentWithResults {
    private final ScannerContent m_content;
    private final String m_jsonParams;
    private final boolean m_live;
    private final List m_results;

    public ScannerContentWithResults(ScannerContent content, String jsonParams, boolean live, List results) {
        m_content = content;
        m_jsonParams = jsonParams;
        m_live = live;
        m_results = results == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(results));
    }

    public ScannerContent content() {
        return m_content;
    }

    /** Name of the scanner (the page name of its results). */
    public String name() {
        return m_content != null ? m_content.name() : null;
    }

    /** The scanner's parameters, in the JSON form ScannerContent.createScanner reads. */
    public String jsonParams() {
        return m_jsonParams;
    }

    public boolean live() {
        return m_live;
    }

    /** The contracts found (contract.ConidEx), best first. */
    public List results() {
        return m_results;
    }

    public boolean isEmpty() {
        return m_results.isEmpty();
    }

    @Override
    public String toString() {
        return "ScannerContentWithResults[" + m_content + ", live=" + m_live + ", found=" + m_results.size() + "]";
    }
}
