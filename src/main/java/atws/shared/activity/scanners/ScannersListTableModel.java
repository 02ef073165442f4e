package atws.shared.activity.scanners;

import amc.scanner.IScannersListTableModel;
import amc.table.BaseRowTableModel;

import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

import scanner.ScannersManager;

/**
 * Table of the scanners list (ScannerRow rows: section titles, local and cloud scanners). The
 * rows are built by ScannersListLogic from the scanners manager; subscribing asks the manager for
 * the scanners.
 */
public class ScannersListTableModel extends BaseTableModel implements IScannersListTableModel {
	private final ScannersListLogic m_logic;

	public ScannersListTableModel( BaseTableModelAdapter adapter ) {
		super( adapter );
		m_logic = new ScannersListLogic( this );
	}

	@Override
	public void subscribeData() {
		m_logic.requestScanners();
	}

	public ScannersListLogic logic() {
		return m_logic;
	}

	@Override
	public BaseRowTableModel tableModel() {
		return this;
	}

	@Override
	public ScannersManager manager() {
		return AScannersManager.instance();
	}

	@Override
	public void scannersRequestFail( String error ) {
		IScannersListSubscription subscription = SharedFactory.getSubscriptionMgr().scannersListSubscription();
		if( subscription != null ) {
			subscription.scannersRequestFailed( error );
		}
	}
}
