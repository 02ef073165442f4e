package atws.activity.trades.unlimited

import amc.table.BaseTableRow
import androidx.recyclerview.widget.RecyclerView
import atws.activity.base.IBaseFragment
import atws.app.R
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter
import atws.shared.ui.table.BaseLayoutManager
import atws.shared.ui.table.IBaseTableAdapterContext
import atws.shared.ui.table.Layout

/**
 * Table of the unlimited trades: trade rows with the given layout ("UNLIMITED_TRADES"), account
 * and day header rows with their own layouts (PhoneLayoutType's UNLIMITED_TRADES_ACCOUNT_HEADER
 * and UNLIMITED_TRADES_DATE_HEADER).
 */
class UnlimitedTradesFragmentAdapter(
    fragment: IBaseFragment,
    rowLayoutId: Int,
    fakeRowLayoutId: Int,
    headerLayoutId: Int,
    layout: Layout?
) : BaseFixedColumnTableRowAdapter(
    IBaseTableAdapterContext.FragmentBaseTableAdapterContext(fragment), rowLayoutId, fakeRowLayoutId, headerLayoutId, layout
) {
    val m_accountHeaderLayout: Layout? = BaseLayoutManager.instance().getLayout(ACCOUNT_HEADER, ACCOUNT_HEADER)
    val m_dateHeaderLayout: Layout? = BaseLayoutManager.instance().getLayout(DATE_HEADER, DATE_HEADER)
    var m_recyclerView: RecyclerView? = null

    override fun getScrollableCellContainerId() = R.id.row_scrollable

    fun setRecyclerView(recyclerView: RecyclerView) {
        m_recyclerView = recyclerView
    }

    /** Shows the rows in place of the former ones, from the top. */
    fun setRows(rows: List<BaseTableRow>) {
        rows().clear()
        rows().addAll(rows)
        notifyChange()
        m_recyclerView?.scrollToPosition(0)
    }

    /** The header rows are auxiliary rows drawn with their own layouts. */
    override fun isFakeRow(tableRow: BaseTableRow?) =
        super.isFakeRow(tableRow) && tableRow !is UnlimitedTradesTableRow.AccountHeaderRow && tableRow !is UnlimitedTradesTableRow.DateHeaderRow

    override fun getRowItemViewType(row: BaseTableRow) = when (row) {
        is UnlimitedTradesTableRow.AccountHeaderRow -> ACCOUNT_HEADER_TYPE
        is UnlimitedTradesTableRow.DateHeaderRow -> DATE_HEADER_TYPE
        else -> super.getRowItemViewType(row)
    }

    override fun getRowLayout(viewType: Int): Layout? = when (viewType) {
        ACCOUNT_HEADER_TYPE -> m_accountHeaderLayout
        DATE_HEADER_TYPE -> m_dateHeaderLayout
        else -> super.getRowLayout(viewType)
    }

    companion object {
        const val ACCOUNT_HEADER = "UNLIMITED_TRADES_ACCOUNT_HEADER"
        const val DATE_HEADER = "UNLIMITED_TRADES_DATE_HEADER"
        const val ACCOUNT_HEADER_TYPE = 6
        const val DATE_HEADER_TYPE = 7
    }
}
