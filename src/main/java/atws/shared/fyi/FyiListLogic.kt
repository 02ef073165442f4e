package atws.shared.fyi

import android.app.Activity

class FyiListLogic(provider: IFyiListViewProvider) : BaseFyiListLogic(provider) {
    override fun createTableModelAdapter(activity: Activity?, model: FyiListTableModel?): BaseFyiTableModelAdapter {
        // Both arguments are asserted non-null, so a null throws NullPointerException.
        return FyiTableModelAdapter(activity!!, this, model!!)
    }
}
