/*
 * Shows a record's percent change in a centered table column fed by the change-percent market data
 * field. Rows sort numerically through the double sorter. The nested view holder reads the value
 * through the column's obtainRecordValue. It tints the cell with a positive or negative drawable
 * and sets an accessibility description. Null or non-numeric text clears the background.
 */
package atws.impact.quotes

import amc.table.BaseTableRow

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.BaseChangeColumnViewHolder
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.ui.table.sort.Sorter
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

class ImpactChangeColumn(name: String, weight: Int) : MktDataColumn(name, weight, Gravity.CENTER, R.id.COLUMN_1, arrayOf(L.getString(R.string.GLOBAL_CHANGE_PCT))) {

    override fun getMktDataField(): Array<Int> =
            arrayOf(MktDataField.CHANGE_PERCENT)

    override fun obtainRecordValue(record: AbstractRecord): String =
            (record as Record).changePercent()

    override fun createViewHolder(parent: View?): ViewHolder =
            ChangeViewHolder(parent, this, weight())

    override fun setupHeader(view: TextView?) {
        if (view != null) {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    class ChangeViewHolder(parent: View?, val column: ImpactChangeColumn, weight: Int) : BaseChangeColumnViewHolder(parent, R.id.TEXT, weight) {

        /**
         * The base update runs first, then the background and description are both derived from
         * the same text read from the row.
         */
        override fun update(index: Int, tableRow: BaseTableRow) {
            super.update(index, tableRow)

            val text = getText(tableRow)

            val background = getBackground(text)
            if (background != 0) {
                textView().setBackgroundResource(background)
            } else {
                textView().background = null
            }

            // With no text, the description is cleared rather than reading out only the label.
            textView().contentDescription = if (BaseUtils.isNotNull(text)) L.getString(R.string.CHANGE_PERCENT) + " " + text else null
        }

        /**
         * Returns 0 for null or non-numeric text, which update treats as no drawable; otherwise
         * text that isMarketValueDown reports as down gets the negative drawable and anything else
         * gets the positive one.
         */
        fun getBackground(value: String?): Int =
                if (value == null || BaseUIUtil.isNotNumeric(value)) 0
                else if (BaseUIUtil.isMarketValueDown(value)) R.drawable.impact_quotes_negative
                else R.drawable.impact_quotes_positive

        /**
         * A null record yields an empty string rather than null.
         */
        override fun getRecordValue(record: Record?): String = record?.let { column.obtainRecordValue(record) } ?: ""

        override fun highlightBackgroundValue(): Boolean = false
    }

    /**
     * Uses the impact cell and header layouts; the double sorter orders rows by the numeric value.
     */
    init {
        cellLayoutId(R.layout.impact_change_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
        sorter(Sorter.DOUBLE_SORTER)
    }
}
