/*
 * Contract for a scanner quote subscription: it can resubscribe, receive request error strings,
 * and expose its expanded-row subscription and table model.
 */
package atws.shared.activity.scanners;

import atws.shared.activity.base.ExpandedRowSubscription;

public interface IScannerQuoteSubscription {
	void resubscribe();

	void requestFail( String[] errors );

	ExpandedRowSubscription expandedRowSubscription();

	ScannerQuoteTableModel model();
}
