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
 * Preview of what a scanner found, as a temporary quotes page (not saved as a watchlist) named
 * after the scanner; the page can be saved as a watchlist or the scanner added to the monitor.
 */
public class QuotesFromScannerActivity extends QuotesSearchActivity {
    public static final String SCANNER_ID = "atws.activity.QuotesFromScannerActivity.scannerId";
    public static final String SCANNER_READ_ONLY = "atws.activity.QuotesFromScannerActivity.scannerReadOnly";
    public static final String COLLAPSE_STACK_ON_DONE = "atws.intent.collapse.stack.on.done";

    @Override
    public BaseRegularQuotesFragment createFragment() {
        QuotesFromScannerFragment fragment = new QuotesFromScannerFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * The intent showing the scanner's results, or null when it found nothing. collapseStackOnDone:
     * after adding the scanner to the monitor the quotes screen opens at the root of the stack.
     */
    public static Intent createStartIntent(Context context, ScannerContentWithResults result, boolean collapseStackOnDone) {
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
        Intent intent = new Intent(context, QuotesFromScannerActivity.class);
        intent.putExtra("atws.quotes.pageName", result.name());
        intent.putExtra("atws.quotes.contracts", contracts);
        intent.putExtra(SCANNER_ID, result.jsonParams());
        intent.putExtra(SCANNER_READ_ONLY, !result.live());
        intent.putExtra(COLLAPSE_STACK_ON_DONE, collapseStackOnDone);
        return intent;
    }
}
