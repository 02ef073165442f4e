/*
 * List logic whose only change is the table adapter: the base logic calls createTableModelAdapter
 * and gets an adapter bound to this logic and the given model.
 */
package atws.impact.fyi

import android.app.Activity
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiTableModelAdapter
import atws.shared.fyi.FyiListTableModel
import atws.shared.fyi.IFyiListViewProvider

class ImpactFyiListLogic(listViewProvider: IFyiListViewProvider) : BaseFyiListLogic(listViewProvider) {

    override fun createTableModelAdapter(activity: Activity, tableModel: FyiListTableModel): BaseFyiTableModelAdapter {
        return ImpactFyiTableModelAdapter(activity, this, tableModel)
    }
}
