package atws.shared.activity.scanners;

import control.Control;

import java.util.ArrayList;
import java.util.List;

import scanner.CloudScanner;
import scanner.ICloudScannerListener;

import utils.ICallback;
import utils.S;

/**
 * Cloud scanners of the user, asked of the server (Control.requestCloudScanners) when a listener
 * (the scanners list) wants them; the listeners hear of each change.
 * The list is kept in AScannersManager (cloudScannerList()).
 */
public class CloudScannersManager {
    private static final CloudScannersManager s_instance = new CloudScannersManager();

    private final List<ICloudScannerListener> m_listeners = new ArrayList<>();

    public static CloudScannersManager instance() {
        return s_instance;
    }

    /**
     * Registers the listener for the cloud scanners and asks the server for them. When the list (or
     * a failure) is already known, the listener hears of it at once, and again when the answer comes.
     */
    public void getScannersFromCloud(ICloudScannerListener listener) {
        synchronized (m_listeners) {
            if (!m_listeners.contains(listener)) {
                m_listeners.add(listener);
            }
        }
        AScannersManager mgr = AScannersManager.instance();
        if (mgr.cloudScannerList() != null) {
            listener.onReceivedCloudScanners();
        } else if (mgr.cloudScannerFailed()) {
            listener.onCloudScannersFailure();
        }
        Control.instance().requestCloudScanners(new ICallback<List<CloudScanner>>() {
            @Override
            public void done(List<CloudScanner> scanners) {
                onCloudScanners(scanners);
            }

            @Override
            public void fail(String reason) {
                S.err("Cloud scanners request failed: " + reason);
                onCloudScannersFailure();
            }
        });
    }

    public void removeListener(ICloudScannerListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    /** Keeps the cloud scanners received and tells the listeners. */
    public void onCloudScanners(List<CloudScanner> scanners) {
        AScannersManager.instance().cloudScannerList(scanners);
        for (ICloudScannerListener l : listeners()) {
            l.onReceivedCloudScanners();
        }
    }

    /** Marks the cloud scanners as failed and tells the listeners. */
    public void onCloudScannersFailure() {
        AScannersManager.instance().cloudScannerFailed(true);
        for (ICloudScannerListener l : listeners()) {
            l.onCloudScannersFailure();
        }
    }

    private List<ICloudScannerListener> listeners() {
        synchronized (m_listeners) {
            return new ArrayList<>(m_listeners);
        }
    }
}
