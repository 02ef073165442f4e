/*
 * Builds the rows of the scanners list from a ScannersManager. The constructor puts the table into
 * a loading state. requestScanners subscribes a callback that marks the response and then either
 * schedules processScannersInUI on the UI thread or passes the error to the model. The rebuild
 * adds the device title and each local scanner. When cloud scanners are allowed it then adds cloud
 * rows, a loading or no-data placeholder, or an empty state. Adding or removing goes to the
 * manager and then schedules the same rebuild.
 */
package atws.shared.activity.scanners;

import amc.scanner.IScannersListTableModel;
import amc.table.ArTableRow;
import amc.table.BaseRowTableModel;
import amc.table.ListState;

import java.util.List;

import lang.CL;

import scanner.CloudScanner;
import scanner.LocalScanner;
import scanner.Scanner;
import scanner.ScannersManager;

import java.util.ArrayList;

public class ScannersListLogic {
	public final IScannersListTableModel m_model;
	public final BaseRowTableModel m_tableModel;
	/**
	 * False from requestScanners until the first callback, success or failure.
	 */
	public boolean m_responseReceived;
	public final Runnable PROCESS_SCANNERS_TASK = new Runnable() {
		@Override
		public void run() {
			processScannersInUI();
		}
	};
	public final ScannersManager m_manager;

	public ScannersManager.Callback m_callback = new ScannersManager.Callback() {
		@Override
		public void onScannerInstruments() {
			m_responseReceived = true;
			// The rows are rebuilt through runInUIThread, so they are changed only on the UI
			// thread.
			m_model.runInUIThread( PROCESS_SCANNERS_TASK );
		}

		@Override
		public void fail( String error ) {
			m_responseReceived = true;
			m_model.scannersRequestFail( error );
		}
	};

	public ScannersListLogic( IScannersListTableModel model ) {
		m_model = model;
		m_tableModel = m_model.tableModel();
		m_tableModel.listState( ListState.LOADING, CL.get( CL.LOADING_DOTTED ) );
		m_manager = m_model.manager();
	}

	public void requestScanners() {
		m_responseReceived = false;
		m_manager.subscribeScanners( m_callback );
	}

	public void refreshScanners() {
		m_model.runInUIThread( PROCESS_SCANNERS_TASK );
	}

	public final void processScannersInUI() {
		ArTableRow rowsForDisplay = m_tableModel.rows();
		// Every rebuild starts from scratch. Rows are not compared with the previous list.
		rowsForDisplay.removeAllElements();
		List scanners = m_manager.scanners();
		int scannersSize = scanners.size();
		// The device title always comes first, even when there are no local scanners.
		rowsForDisplay.add( new ScannerRow( null, 1 ) );
		for( int sc = 0; sc < scannersSize; sc++ ) {
			rowsForDisplay.add( new ScannerRow( (Scanner)scanners.get( sc ), 0 ) );
		}
		// Cloud cases: if a list is loaded, add the title and its scanners. If it is not loaded
		// and has not failed, add the title and a loading row. If it failed, add the title and a
		// no-data row when local scanners exist, otherwise set the EMPTY state. For example, with
		// 2 local scanners and a failed cloud request, size is 3 > 1, so the rows become device
		// title, 2 scanners, cloud title, no data.
		if( AScannersManager.allowCloudScanners() ) {
			List cloudScannerList = m_manager.cloudScannerList();
			if( cloudScannerList != null ) {
				addCloudScanners( cloudScannerList );
			} else if( !m_manager.cloudScannerFailed() ) {
				rowsForDisplay.add( new ScannerRow( null, 2 ) );
				rowsForDisplay.add( new ScannerRow( null, 3 ) );
			} else if( rowsForDisplay.size() > 1 ) {
				rowsForDisplay.add( new ScannerRow( null, 2 ) );
				rowsForDisplay.add( new ScannerRow( null, 4 ) );
			} else {
				m_tableModel.listState( ListState.EMPTY, null );
			}
		}
		// Listeners are notified once, after all rows are in place.
		m_tableModel.fireTableChanged();
	}

	public void addScanner( LocalScanner localScanner ) {
		// Without a position, the scanner goes to the end of the manager's list.
		addScanner( localScanner, m_manager.scanners().size() );
	}

	public void addScanner( LocalScanner localScanner, int position ) {
		m_manager.addScanner( localScanner, position );
		// The manager is changed first, so the scheduled rebuild reads the updated list.
		refreshScanners();
	}

	public void removeScanner( LocalScanner scanner ) {
		m_manager.removeScanner( scanner );
		refreshScanners();
	}

	public final void addCloudScanners( List cloudScannerList ) {
		// Appends to the same row list, so it must run after the local rows have been added.
		ArrayList rowsForDisplay = m_tableModel.rows();
		rowsForDisplay.add( new ScannerRow( null, 2 ) );
		for( CloudScanner scanner : (List<CloudScanner>)cloudScannerList ) {
			rowsForDisplay.add( new ScannerRow( scanner, 0 ) );
		}
	}

	public boolean responseReceived() {
		return m_responseReceived;
	}
}
