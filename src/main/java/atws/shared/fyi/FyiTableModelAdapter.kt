package atws.shared.fyi

import android.app.Activity

import atws.shared.R
import atws.shared.ui.table.BaseTableModel

class FyiTableModelAdapter(context: Activity, fyiLogic: BaseFyiListLogic, savedModel: BaseTableModel) : BaseFyiTableModelAdapter(
    context,
    fyiLogic,
    R.layout.fyi_list_item,
    FyiTableColumn(fyiLogic),
    savedModel
)
