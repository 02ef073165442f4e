/*
 * One row of the scanners list: either a real scanner (type 0) or a placeholder row for a section
 * title, loading or no data. text() picks a scanner's own text or a localized string by type.
 */
package atws.shared.activity.scanners;

import amc.table.NonActionableTableRow;

import atws.shared.R;
import atws.shared.i18n.L;

import scanner.Scanner;

public class ScannerRow extends NonActionableTableRow {
	public final Scanner m_scanner;
	// 0 - scanner, 1 - device section title, 2 - cloud section title, 3 - loading info, 4 - no data info
	public final int m_type;

	public ScannerRow( Scanner scanner, int type ) {
		m_scanner = scanner;
		m_type = type;
		// Every type other than 0 is marked auxiliary, so clicks, removal and the row icon all
		// skip it.
		if( type != 0 ) {
			auxiliary( true );
		}
	}

	/**
	 * Type 0 needs a non-null scanner. An unknown type yields an empty string.
	 */
	public String text() {
		switch( m_type ) {
			case 0:
				return m_scanner.text();
			case 1:
				return L.getString( R.string.DEVICE_SCANNERS );
			case 2:
				return L.getString( R.string.CLOUD_SCANNERS );
			case 3:
				return L.getString( R.string.LOADING );
			case 4:
				return L.getString( R.string.NO_DATA );
			default:
				return "";
		}
	}

	public boolean isFromCloud() {
		// Placeholder rows carry a null scanner, so this is false for them.
		return m_scanner != null && m_scanner.fromCloud();
	}

	public Scanner scanner() {
		return m_scanner;
	}

	public int type() {
		return m_type;
	}
}
