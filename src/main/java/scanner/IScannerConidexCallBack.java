package scanner;

import java.util.List;

/**
 * Receives the answer to Control.requestScanData: the contracts the scanner found, best first.
 */
public interface IScannerConidexCallBack {
    /** @param data contract.ConidEx of each contract found. */
    void onScanData(List data);

    void fail(String[] errors);
}
