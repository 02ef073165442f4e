/*
 * Gives the scanners list logic its host fragment, a way to show dialogs by id, and the list
 * subscription.
 */
package atws.shared.activity.scanners;

import atws.activity.base.IBaseFragment;

public interface IScannersListProvider {

	IBaseFragment fragment();
	void showDialog( int dialogId );

	IScannersListSubscription subscription();
}
