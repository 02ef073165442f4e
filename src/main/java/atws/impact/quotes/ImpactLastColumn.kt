/*
 * Shows a record's last price in an end-aligned table column fed by the last-price market data
 * field, sorted numerically through the double sorter. Its view holder prepares the text view
 * through PriceRenderer using the row's cash-price support, then hands over to the base update.
 * After that it sets an accessibility description from the cell text. Foreground highlighting is
 * on, background highlighting off.
 */
package atws.impact.quotes

import amc.table.BaseTableRow

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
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

class ImpactLastColumn(name: String, weight: Int) : MktDataColumn(name, weight, Gravity.END, R.id.COLUMN_1, arrayOf(L.getString(R.string.LAST_PRICE))) {

    override fun getMktDataField(): Array<Int> =
            arrayOf(MktDataField.LAST_PRICE)

    override fun obtainRecordValue(record: AbstractRecord): String =
            (record as Record).lastPrice()

    override fun createViewHolder(parent: View?): ViewHolder =
            PriceViewHolder(parent, this, weight())

    override fun setupHeader(view: TextView?) {
        if (view != null) {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    class PriceViewHolder(parent: View?, val column: ImpactLastColumn, weight: Int) : RecordMktColumnViewHolder(parent, R.id.TEXT, weight) {

        /**
         * A null record yields an empty string rather than null.
         */
        override fun getValue(record: AbstractRecord?): String = record?.let { column.obtainRecordValue(record) } ?: ""

        override fun update(row: BaseTableRow?, index: Int) {
            // PriceRenderer is prepared with the row's cash-price support and current text before
            // the base update draws the cell.
            PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), textView(), getText(row))
            super@PriceViewHolder.update(row, index)

            // Text is read again after the base update; null text leaves the description null.
            val text = getText(row)
            textView().contentDescription = if (BaseUtils.isNotNull(text)) L.getString(R.string.LAST_PRICE) + " " + text else null
        }

        override fun highlightBackgroundValue(): Boolean = false

        override fun highlightForegroundValue(): Boolean = true
    }

    init {
        cellLayoutId(R.layout.impact_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
        sorter(Sorter.DOUBLE_SORTER)
    }
}
