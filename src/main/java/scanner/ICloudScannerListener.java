package scanner;

/**
 * Hears the outcome of a request for the user's cloud scanners.
 */
public interface ICloudScannerListener {
    void onReceivedCloudScanners();

    void onCloudScannersFailure();
}
