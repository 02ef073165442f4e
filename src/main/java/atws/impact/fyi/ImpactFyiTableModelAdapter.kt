/*
 * Table adapter that gives the base adapter its own row layout, a new column built on the same
 * logic, and the saved model.
 */
package atws.impact.fyi

import android.app.Activity
import atws.app.R
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiTableModelAdapter
import atws.shared.ui.table.BaseTableModel

class ImpactFyiTableModelAdapter(context: Activity?, fyiLogic: BaseFyiListLogic, savedModel: BaseTableModel) :
    BaseFyiTableModelAdapter(context, fyiLogic, R.layout.impact_fyi_list_item, ImpactFyiTableColumn(fyiLogic), savedModel)
