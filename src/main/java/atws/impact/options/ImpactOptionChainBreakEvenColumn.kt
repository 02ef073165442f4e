/*
 * Shows a break-even price with its percentage below it, using the plain fields in ASK_MODE and
 * the Neg fields in BID_MODE; other modes give empty strings. The view holder caches the row's
 * currency, joins it to the price only, and writes both lines itself instead of calling the base
 * update. When the price is empty both lines are hidden.
 */
package atws.impact.options

import amc.table.BaseQuotesTableRow
import amc.table.BaseTableRow

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.RecordMktColumnViewHolder
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

internal class ImpactOptionChainBreakEvenColumn(name: String, id: Int) : MktDataColumn(
    name, id, Gravity.START, R.id.COLUMN_1,
    arrayOf(L.getString(R.string.BREAK_EVEN), L.getString(R.string.BREAK_EVEN))
) {
    init {
        cellLayoutId(R.layout.impact_column_cell_break_even)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.BREAK_EVEN, MktDataField.BREAK_EVEN_NEG, MktDataField.BREAK_EVEN_PERCENTAGE, MktDataField.BREAK_EVEN_PERCENTAGE_SELL, MktDataField.POSITION)
    override fun obtainRecordValue(rec: AbstractRecord): String {
        val record = rec as Record
        return when (currentMode()) {
            ImpactOptionChainFragment.ASK_MODE -> record.breakEven()
            ImpactOptionChainFragment.BID_MODE -> record.breakEvenNeg()
            else -> ""
        }
    }

    /**
     * Uses the same mode choice as obtainRecordValue, so the percentage line always belongs to the
     * same side as the price line.
     */
    fun obtainSecondRecordValue(rec: AbstractRecord): String {
        val record = rec as Record
        return when (currentMode()) {
            ImpactOptionChainFragment.ASK_MODE -> record.breakEvenPercentage()
            ImpactOptionChainFragment.BID_MODE -> record.breakEvenPercentageNeg()
            else -> ""
        }
    }

    override fun createViewHolder(view: View?): ViewHolder = BreakEvenViewHolder(view, this, weight())

    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }

    class BreakEvenViewHolder(view: View?, val column: ImpactOptionChainBreakEvenColumn, weight: Int) : RecordMktColumnViewHolder(view, R.id.text1, weight) {
        private val m_text1 = view?.findViewById<TextView>(R.id.text1)
        private val m_text2 = view?.findViewById<TextView>(R.id.text2)
        private var m_currency: String? = null

        override fun update(position: Int, row: BaseTableRow) {
            if (row is BaseQuotesTableRow) {
                val item = row.quoteItem()
                // The quote item must be an ImpactOptionChainPersistentItem or the cast throws;
                // rows that are not quotes rows keep the previous currency, which getValue then
                // uses.
                m_currency = (item as ImpactOptionChainSubscription.ImpactOptionChainPersistentItem).m_currency
            }
            // The currency is set just above so it is in place before any value is read for this
            // row.
            val firstValue = getText(row)
            val secondValue = getText2(row)
            m_text1?.text = BaseUtils.notNull(firstValue)
            // Both texts are written before visibility is set, so a hidden second line still holds
            // the latest percentage.
            m_text2?.text = BaseUtils.notNull(secondValue)
            BaseUIUtil.visibleOrGone(m_text1, BaseUtils.isNotNull(firstValue))
            // the second line is shown only together with the first one
            BaseUIUtil.visibleOrGone(m_text2, BaseUtils.isNotNull(firstValue))
        }

        override fun getValue(rec: AbstractRecord?): String {
            return rec?.let {
                // Only the price is joined with the currency; the percentage from getText2 is
                // shown as is.
                ImpactUtils.combineValueAndCurrency(column.obtainRecordValue(rec), m_currency)
            } ?: ""
        }

        /**
         * A row without a record gives an empty second line.
         */
        fun getText2(row: BaseTableRow?): String = MktDataColumn.getTableRowRecord(row)?.let { column.obtainSecondRecordValue(it) } ?: ""
    }
}
