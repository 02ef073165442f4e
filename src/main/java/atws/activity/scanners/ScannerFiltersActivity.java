package atws.activity.scanners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.impact.search.scanner.ScannerType;
import atws.shared.activity.scanners.AScannersManager;

/**
 * Filters of a new stock scanner (most active stocks, narrowed by price, volume and exchange);
 * saving adds the scanner to the user's scanners.
 */
public class ScannerFiltersActivity extends EditFiltersActivity {

    /** Opens the filters of a new stock scanner. */
    public static void startStockScanner(Context context) {
        Intent intent = new Intent(context, ScannerFiltersActivity.class);
        intent.putExtra(AScannersManager.EDIT_SCANNER, false);
        intent.putExtra(AScannersManager.INSTRUMENT_CODE, ScannerType.STOCKS.instrument());
        intent.putExtra(AScannersManager.SCANNER_TYPE_CODE, ScannerType.STOCKS.scanType());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
