/*
 * Table model for one scanner's quote results. Subscribing and unsubscribing are delegated to a
 * ScannerQuotesLogic built over this model, which reaches back through tableModel() and logic().
 * The scanner set through scanner() decides what the content accessors return. Request failures go
 * to the subscription manager's current scanner quote subscription, and header updates go to the
 * adapter when one is attached.
 */
package atws.shared.activity.scanners;

import amc.scanner.IScannerQuoteTableModel;
import amc.scanner.ScannerQuotesLogic;
import amc.table.BaseRowTableModel;

import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.table.BaseTableModel;

import scanner.CloudScanner;
import scanner.LocalScanner;
import scanner.Scanner;
import scanner.ScannerContent;

public class ScannerQuoteTableModel extends BaseTableModel implements IScannerQuoteTableModel {
	/**
	 * Must be set through scanner() before scannerContent() or blob() is called, because both read
	 * it without a null check.
	 */
	public Scanner m_scanner;
	public final ScannerQuotesLogic m_logic = new ScannerQuotesLogic( this );

	@Override
	public void subscribeData() {
		m_logic.subscribeData();
	}

	@Override
	public void unsubscribeData() {
		super.unsubscribeData();
		m_logic.unsubscribeData();
	}

	public boolean supportsExactRowUpdate() {
		return true;
	}

	public BaseRowTableModel tableModel() {
		return this;
	}

	@Override
	public void requestFail( String[] requestResult ) {
		// If no quote subscription is registered, the errors are dropped.
		IScannerQuoteSubscription scannerQuoteSubscription = SharedFactory.getSubscriptionMgr().scannerQuoteSubscription();
		if( scannerQuoteSubscription != null ) {
			scannerQuoteSubscription.requestFail( requestResult );
		}
	}

	public ScannerQuoteTableModel( BaseScannerQuoteAdapter scannerQuoteAdapter ) {
		super( scannerQuoteAdapter );
	}

	/**
	 * Returns the content only for a local scanner. A cloud scanner yields null.
	 */
	public ScannerContent scannerContent() {
		return !m_scanner.fromCloud() ? ( (LocalScanner)m_scanner ).scannerContent() : null;
	}

	/**
	 * The counterpart of scannerContent(): only a cloud scanner has a blob, and a local one yields
	 * null.
	 */
	public String blob() {
		return m_scanner.fromCloud() ? ( (CloudScanner)m_scanner ).blob() : null;
	}

	public void updateHeaders() {
		// When no adapter is attached, this does nothing.
		if( adapter() != null ) {
			( (BaseScannerQuoteAdapter)adapter() ).updateHeaders();
		}
	}

	public String loggerName() {
		return "ScannerQuoteTableModel";
	}

	public ScannerQuotesLogic logic() {
		return m_logic;
	}

	public void scanner( Scanner scanner ) {
		m_scanner = scanner;
	}
}
