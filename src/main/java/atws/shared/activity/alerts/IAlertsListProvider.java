/*
 * Supplies an alerts list screen's model, ListView and fragment, and builds a subscription for a
 * model.
 */
package atws.shared.activity.alerts;

import android.widget.ListView;

import atws.activity.base.IBaseFragment;

public interface IAlertsListProvider {
    IAlertsSubscription subscription( AlertsTableModel model );

    AlertsTableModel getModel();

    ListView getList();

    IBaseFragment fragment();

}
