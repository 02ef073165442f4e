/*
 * Supplies a scanner screen's host activity, its list view and its launch intent, and finds or
 * creates the quote subscription for a table model.
 */
package atws.shared.activity.scanners;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

public interface IScannerProvider {
	Activity getActivity();

	ListView getListView();

	Intent getIntent();

	IScannerQuoteSubscription locateScannerQuoteSubscription();

	IScannerQuoteSubscription createScannerQuoteSubscription( ScannerQuoteTableModel model );
}
