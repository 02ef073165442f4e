package atws.activity.quotes;

import android.content.Context;
import android.content.Intent;

import scanner.ScannerContentWithResults;

/**
 * Preview of what a scanner found, as a temporary quotes page (not saved as a watchlist) named
 * after the scanner; the page can be saved as a watchlist or the scanner added to the monitor.
 */
public class QuotesFromScannerActivity extends QuotesSearchActivity {
    public static final String SCANNER_ID = ScannerResultsIntent.SCANNER_ID;
    public static final String SCANNER_READ_ONLY = ScannerResultsIntent.SCANNER_READ_ONLY;
    public static final String COLLAPSE_STACK_ON_DONE = ScannerResultsIntent.COLLAPSE_STACK_ON_DONE;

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
        return ScannerResultsIntent.create(context, result, collapseStackOnDone);
    }
}
