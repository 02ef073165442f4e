/*
 * Shows each option chain row's ask or bid price, chosen on every read by currentMode(): ASK_MODE
 * reads askPrice, BID_MODE reads bidPrice, and any other mode yields an empty string. On each
 * update the view holder caches the row's currency, lets the base holder render, then sets a
 * bubble background only when the currency-joined value is not null. Text color depends on
 * selection first and mode second.
 */
package atws.impact.options

import amc.table.BaseQuotesTableRow
import amc.table.BaseTableRow

import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.BaseChangeColumnViewHolder
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

internal class ImpactOptionChainBidAskColumn(name: String, id: Int) : MktDataColumn(
    name, id, 17,
    R.id.COLUMN_1, arrayOf(L.getString(R.string.ASK_PRICE), L.getString(R.string.BID_PRICE))
) {
    init {
        cellLayoutId(R.layout.impact_change_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    /**
     * Both price fields are requested whatever the mode, since obtainRecordValue may read either
     * one.
     */
    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.BID_PRICE, MktDataField.ASK_PRICE)
    override fun obtainRecordValue(rec: AbstractRecord): String {
        val record = rec as Record
        return when (currentMode()) {
            ImpactOptionChainFragment.ASK_MODE -> record.askPrice()
            ImpactOptionChainFragment.BID_MODE -> record.bidPrice()
            else -> ""
        }
    }

    override fun createViewHolder(view: View?): ViewHolder = BidAskViewHolder(view, this, weight())

    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }

    class BidAskViewHolder(val view: View?, val column: ImpactOptionChainBidAskColumn, weight:Int) : BaseChangeColumnViewHolder(view, R.id.TEXT, weight) {
        private val m_askFgColor = BaseUIUtil.getColorFromTheme(view, R.attr.impact_blue)
        private val m_bidFgColor = BaseUIUtil.getColorFromTheme(view, R.attr.impact_red)
        private val m_defaultColor = BaseUIUtil.getColorFromTheme(view, R.attr.colorOnPrimary)
        private var m_currency: String? = null

        override fun update(position: Int, row: BaseTableRow) {
            if (row is BaseQuotesTableRow) {
                val item = row.quoteItem()
                // The quote item must be an ImpactOptionChainPersistentItem or the cast throws;
                // for rows that are not quotes rows, the currency from the last quotes row is
                // kept.
                m_currency = (item as ImpactOptionChainSubscription.ImpactOptionChainPersistentItem).m_currency
            }
            // The currency is stored before this call and before getBackground, so getRecordValue
            // joins the value with this row's currency.
            super.update(position, row)
            val bgResId = getBackground(row)
            if (bgResId != 0) {
                textView().setBackgroundResource(bgResId)
            } else {
                // Clears any bubble left by an earlier update of this holder once the value turns
                // null.
                textView().setBackgroundDrawable(null)
            }
        }

        /**
         * Returns a drawable id, or 0 when the row has no value; any mode other than ASK_MODE gets
         * the bid bubbles, e.g. BID_MODE with a selected row gives impact_bubble_bid_selected.
         */
        fun getBackground(row: BaseTableRow): Int {
            return if (BaseUtils.isNotNull(getRecordValue(MktDataColumn.getTableRowRecord(row) as Record))) {
                if (column.currentMode() == ImpactOptionChainFragment.ASK_MODE) {
                    if (row.selected()) R.drawable.impact_bubble_ask_selected else R.drawable.impact_bubble_ask
                } else {
                    if (row.selected()) R.drawable.impact_bubble_bid_selected else R.drawable.impact_bubble_bid
                }
            } else 0
        }

        override fun highlightForegroundValue() = false
        override fun highlightBackgroundValue() = false
        override fun getFgColor(row: BaseTableRow): Int {
            // Selection wins over mode, so a selected ask row uses colorOnPrimary, not
            // impact_blue.
            return if (row.selected()) m_defaultColor else if (column.currentMode() == ImpactOptionChainFragment.ASK_MODE) m_askFgColor else m_bidFgColor
        }

        override fun getRecordValue(rec: Record?): String {
            return rec?.let {
                ImpactUtils.combineValueAndCurrency(column.obtainRecordValue(rec), m_currency)
            } ?: ""
        }
    }
}
