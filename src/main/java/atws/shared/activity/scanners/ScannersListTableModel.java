package atws.shared.activity.scanners;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

/**
 * Table of the scanners list (ScannerRow rows: section titles, local and cloud scanners). The
 * rows are built by ScannersListLogic; the model itself subscribes to no market data.
 */
public class ScannersListTableModel extends BaseTableModel {

	public ScannersListTableModel( BaseTableModelAdapter adapter ) {
		super( adapter );
	}

	@Override
	public void subscribeData() {
		// The scanners come from the scanners manager through ScannersListLogic, not from a data
		// subscription of the table.
	}
}
