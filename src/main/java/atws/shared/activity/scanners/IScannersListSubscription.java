/*
 * Keeps the scanners list table model across screens, shows or clears the hourglass, and receives
 * a failed scanners request message.
 */
package atws.shared.activity.scanners;

public interface IScannersListSubscription {
	void scannersRequestFailed( String errorMessage );

	void showHourglass();
	void clearHourglassStateIfNeeded();

	void model( ScannersListTableModel scannersModel );
	ScannersListTableModel model();
}
