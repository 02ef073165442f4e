package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;

import contract.ConidEx;

import java.util.List;

import scanner.ScannerContentWithResults;

/**
 * The intent opening the preview of what a scanner found (QuotesFromScannerActivity). The screen
 * is named by its class name, so screens that only start the preview (the watchlist library) do
 * not depend on the quotes screens behind it.
 */
public final class ScannerResultsIntent {
    public static final String ACTIVITY_CLASS = "atws.activity.quotes.QuotesFromScannerActivity";
    public static final String SCANNER_ID = "atws.activity.QuotesFromScannerActivity.scannerId";
    public static final String SCANNER_READ_ONLY = "atws.activity.QuotesFromScannerActivity.scannerReadOnly";
    public static final String COLLAPSE_STACK_ON_DONE = "atws.intent.collapse.stack.on.done";

    private ScannerResultsIntent() {
    }

    /**
     * The intent showing the scanner's results, or null when it found nothing. collapseStackOnDone:
     * after adding the scanner to the monitor the quotes screen opens at the root of the stack.
     */
    public static Intent create(Context context, ScannerContentWithResults result, boolean collapseStackOnDone) {
        if (result == null || result.isEmpty()) {
            return null;
        }
        List found = result.results();
        Parcelable[] contracts = new Parcelable[found.size()];
        for (int i = 0; i < found.size(); i++) {
            Object o = found.get(i);
            ConidEx conidEx = o instanceof ConidEx ? (ConidEx) o : new ConidEx(String.valueOf(o));
            contracts[i] = new ContractSelectedParcelable(new QuotePersistentItem(conidEx));
        }
        Intent intent = new Intent().setClassName(context, ACTIVITY_CLASS);
        intent.putExtra("atws.quotes.pageName", result.name());
        intent.putExtra("atws.quotes.contracts", contracts);
        intent.putExtra(SCANNER_ID, result.jsonParams());
        intent.putExtra(SCANNER_READ_ONLY, !result.live());
        intent.putExtra(COLLAPSE_STACK_ON_DONE, collapseStackOnDone);
        return intent;
    }
}
