/*
 * Abstract base for two-line market-data columns: a subclass supplies the first value through
 * obtainRecordValue, the second through obtainSecondRecordValue, and a color for each line. The
 * view holder reads the row's record, sets both colors, then both texts, and hides both lines when
 * the first value is empty. Colors fall back to the theme's impact_fg_strong when the row has no
 * record.
 */
package atws.impact.options

import amc.table.BaseTableRow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.RecordMktColumnViewHolder
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils

import control.AbstractRecord

internal abstract class ImpactOptionChainDetailedBaseColumn(name: String, id: Int, titleId: Int) : MktDataColumn(
    name, id, Gravity.START, R.id.COLUMN_1, arrayOf(L.getString(titleId))
) {
    init {
        cellLayoutId(R.layout.impact_column_cell_break_even)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    /**
     * A null return shows as an empty second line, since getText2 turns it into an empty string.
     */
    abstract fun obtainSecondRecordValue(rec: AbstractRecord): String?
    abstract fun obtainValueColor(rec: AbstractRecord, context: Context): Int?
    abstract fun obtainSecondValueColor(rec: AbstractRecord, context: Context): Int?
    override fun createViewHolder(view: View?): ViewHolder = DetailedViewHolder(view, this, weight())
    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }

    class DetailedViewHolder(view: View?, val column: ImpactOptionChainDetailedBaseColumn, weight: Int) : RecordMktColumnViewHolder(view, R.id.text1, weight) {
        private val m_text1 = view?.findViewById<TextView>(R.id.text1)
        private val m_text2 = view?.findViewById<TextView>(R.id.text2)
        /**
         * Resolved once per holder and used when a row has no record or a subclass returns null
         * for a color.
         */
        private val m_defaultColor = BaseUIUtil.getColorFromTheme(view, R.attr.impact_fg_strong)

        override fun update(position: Int, row: BaseTableRow) {
            val firstValue = getText(row)
            val secondValue = getText2(row)
            m_text1?.setTextColor(getValueColor(row))
            m_text2?.setTextColor(getSecondValueColor(row))
            m_text1?.text = BaseUtils.notNull(firstValue)
            m_text2?.text = BaseUtils.notNull(secondValue)
            BaseUIUtil.visibleOrGone(m_text1, BaseUtils.isNotNull(firstValue))
            // the second line is shown only together with the first one
            BaseUIUtil.visibleOrGone(m_text2, BaseUtils.isNotNull(firstValue))
        }

        /**
         * Unlike the break-even column, no currency is joined here; the subclass value is shown as
         * is.
         */
        override fun getValue(rec: AbstractRecord?): String = rec?.let { column.obtainRecordValue(rec) } ?: ""
        fun getText2(row: BaseTableRow?): String = MktDataColumn.getTableRowRecord(row)?.let { column.obtainSecondRecordValue(it) } ?: ""

        /**
         * A null color from obtainValueColor also lands on m_defaultColor, since let then yields
         * null and the elvis applies.
         */
        fun getValueColor(row: BaseTableRow?): Int = MktDataColumn.getTableRowRecord(row)?.let {
            column.obtainValueColor(it, context())
        } ?: m_defaultColor

        fun getSecondValueColor(row: BaseTableRow?): Int = MktDataColumn.getTableRowRecord(row)?.let {
            column.obtainSecondValueColor(it, context())
        } ?: m_defaultColor

        override fun highlightForegroundValue(): Boolean = false
        override fun highlightBackgroundValue(): Boolean = false
    }
}
