package scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the user's local scanners (in list order), the instruments a scanner can be made for and
 * the cloud scanners last received. The platform part (AScannersManager) loads and saves them.
 */
public abstract class ScannersManager {

    /** Hears when the scanners and instruments are ready, or why they could not be loaded. */
    public interface Callback {
        void onScannerInstruments();

        void fail(String error);
    }

    private final List<Scanner> m_scanners = new ArrayList<>();
    private List m_scannerInstruments;
    private List m_cloudScannerList;
    private boolean m_cloudScannerFailed;
    private boolean m_loaded;

    /** Reads the saved local scanners; called once before the first use. */
    protected abstract List<LocalScanner> loadScanners() throws Exception;

    /** Stores the local scanners in their current order. */
    public abstract void save();

    /** @return the instruments scanners can be made for */
    protected abstract List<ScannerInstrument> createScannerInstruments();

    /**
     * Makes sure the instruments and the saved scanners are loaded, then tells the callback:
     * onScannerInstruments() when ready, fail(text) when the saved scanners cannot be read.
     */
    public void subscribeScanners(Callback callback) {
        try {
            synchronized (this) {
                if (m_scannerInstruments == null) {
                    m_scannerInstruments = createScannerInstruments();
                }
                if (!m_loaded) {
                    m_scanners.clear();
                    m_scanners.addAll(loadScanners());
                    m_loaded = true;
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.fail(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            return;
        }
        if (callback != null) {
            callback.onScannerInstruments();
        }
    }

    /** @return the local scanners, in list order (a copy) */
    public synchronized List<Scanner> scanners() {
        return new ArrayList<>(m_scanners);
    }

    /** @return the instruments, or null until subscribeScanners has loaded them */
    public synchronized List scannerInstruments() {
        return m_scannerInstruments;
    }

    /** Inserts the scanner at the position (cut to the list size). */
    public synchronized void addScanner(LocalScanner scanner, int position) {
        m_scanners.add(Math.max(0, Math.min(position, m_scanners.size())), scanner);
    }

    public synchronized void removeScanner(LocalScanner scanner) {
        m_scanners.remove(scanner);
    }

    public synchronized void removeAll() {
        m_scanners.clear();
    }

    /** @return the cloud scanners last received, or null while none were received */
    public synchronized List cloudScannerList() {
        return m_cloudScannerList;
    }

    /** @return true when the last request for cloud scanners failed */
    public synchronized boolean cloudScannerFailed() {
        return m_cloudScannerFailed;
    }

    /** Keeps the cloud scanners received (null: none yet) and clears the failure flag. */
    public synchronized void cloudScannerList(List cloudScanners) {
        m_cloudScannerList = cloudScanners == null ? null : Collections.unmodifiableList(new ArrayList(cloudScanners));
        m_cloudScannerFailed = false;
    }

    /** Marks the cloud scanners as failed to load; the last list received is dropped. */
    public synchronized void cloudScannerFailed(boolean failed) {
        m_cloudScannerFailed = failed;
        if (failed) {
            m_cloudScannerList = null;
        }
    }
}
