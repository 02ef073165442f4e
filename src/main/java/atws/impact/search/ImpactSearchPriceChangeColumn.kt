/*
 * Shows the last price with the percent change beneath it in a right-aligned column sorted as
 * doubles. The column subscribes to LAST_PRICE and CHANGE_PERCENT and has one getter for each. The
 * view holder reads the first through getValue and getText and the second through getText2, then
 * picks what to show from the row's market data show mode. Mode 2 without forced delayed display
 * shows placeholder question marks, mode 4 blanks both lines, and every other mode renders both
 * values with colors.
 */
package atws.impact.search

import amc.table.BaseTableRow
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory
import atws.shared.ui.table.BaseMktColumnViewHolder
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.PriceRenderer
import atws.shared.ui.table.RecordMktColumnViewHolder
import atws.shared.ui.table.ViewHolder
import atws.shared.ui.table.sort.Sorter
import com.connection.util.BaseUtils
import control.AbstractRecord
import control.Record
import mktdata.MktDataField

class ImpactSearchPriceChangeColumn : MktDataColumn {
    /**
     * Both constructors set the same layouts and DOUBLE_SORTER. They differ only in whether the
     * title is the localized price-change string or the given titles.
     */
    constructor(columnId: String, weight: Int) :
            super(columnId, weight, Gravity.END, R.id.COLUMN_1, L.getString(R.string.IMPACT_PRICE_CHANGE)) {
        cellLayoutId(R.layout.impact_column_cell_double_noprivacy)
        headerCellLayoutId(R.layout.impact_table_header_cell)
        sorter(Sorter.DOUBLE_SORTER)
    }

    constructor(columnId: String, weight: Int, vararg titles: String) :
            super(columnId, weight, Gravity.END, R.id.COLUMN_1, *titles) {
        cellLayoutId(R.layout.impact_column_cell_double_noprivacy)
        headerCellLayoutId(R.layout.impact_table_header_cell)
        sorter(Sorter.DOUBLE_SORTER)
    }

    override fun getMktDataField(): Array<Int> {
        return arrayOf(MktDataField.LAST_PRICE, MktDataField.CHANGE_PERCENT)
    }

    override fun obtainRecordValue(record: AbstractRecord): String? {
        // Both getters cast to Record, so any other record type throws.
        return (record as Record).lastPrice()
    }

    fun obtainSecondRecordValue(record: AbstractRecord): String? {
        return (record as Record).changePercent()
    }

    override fun createViewHolder(view: View?): ViewHolder {
        return PriceChangeViewHolder(view, this, weight())
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    /**
     * The base holder is given the text1 id, the same view this class fills as m_text1.
     */
    class PriceChangeViewHolder(view: View?, val column: ImpactSearchPriceChangeColumn, weight: Int) : RecordMktColumnViewHolder(view, R.id.text1, weight) {

        // This is view to display first text (last price)
        val m_text1: TextView? = view?.findViewById(R.id.text1)

        // This is view to display second text (percentChange)
        val m_text2: TextView? = view?.findViewById(R.id.text2)

        override fun update(index: Int, tableRow: BaseTableRow) {
            val showMode = getMktDataShowMode(tableRow)
            val fgColor = showModeFgColor(tableRow, showMode)
            // Example: show mode 2 with forceDelayedDisplay false gives "???" and an empty second
            // line. With forced delayed display, mode 2 reaches the last branch and renders
            // normally.
            if (showMode == 2 && !forceDelayedDisplay()) {
                m_text1?.text = "???"
                m_text2?.text = ""
            } else if (showMode == 4) {
                m_text1?.text = ""
                m_text2?.text = ""
            } else {
                // The renderer is prepared with the row's cash price support before the price text
                // is set further down.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(tableRow), m_text1, getText(tableRow))
                m_text1?.setTextColor(fgColor)
                // In show mode 6 the percentChange takes the color of the price,
                // otherwise its color depends on the text value
                m_text2?.setTextColor(if (showMode == 6) fgColor else SharedFactory.getUIUtil().getMarketTextColor(getText2(tableRow), context()))
                m_text1?.text = BaseUtils.notNull(getText(tableRow))
                m_text2?.text = BaseUtils.notNull(getText2(tableRow))
            }
        }

        /**
         * Gives an empty string instead of null when the row has no record, though
         * obtainRecordValue itself may still return null.
         */
        override fun getValue(record: AbstractRecord?): String? {
            return if (record != null) {
                column.obtainRecordValue(record)
            } else {
                ""
            }
        }

        /**
         * Mirrors getValue for the change percent. A missing record yields an empty string, which
         * is also what the market color lookup then receives.
         */
        fun getText2(row: BaseTableRow?): String? {
            val record = MktDataColumn.getTableRowRecord(row)
            return if (record != null) {
                column.obtainSecondRecordValue(record)
            } else {
                ""
            }
        }

    }
}
