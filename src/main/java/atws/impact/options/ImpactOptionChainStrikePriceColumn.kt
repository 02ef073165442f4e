/*
 * Defines the strike price column of the option chain table. The column subscribes only to the
 * in-the-money field and uses its own cell and header layouts. Its view holder shows the strike
 * and currency taken from the row's persistent chain item. It also tints the cell content
 * background according to the in-the-money value in the row's record.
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

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

import portfolio.PositionUtils

class ImpactOptionChainStrikePriceColumn(name: String, index: Int) : MktDataColumn(name, index, Gravity.START, R.id.COLUMN_1, L.getString(R.string.STRIKE_PRICE)) {

    init {
        cellLayoutId(R.layout.impact_strike_price_column_cell)
        headerCellLayoutId(R.layout.impact_symbol_header_cell)
    }

    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.IN_THE_MONEY)

    override fun obtainRecordValue(record: AbstractRecord): String? = (record as Record).inTheMoneyFormatted()

    override fun createViewHolder(view: View?): ViewHolder = StrikePriceViewHolder(view, this, weight())

    override fun setupHeader(view: TextView?) {
        view?.apply {
            text = shortTitle()
            gravity = align()
        }
    }

    class StrikePriceViewHolder(v: View?, private val column: ImpactOptionChainStrikePriceColumn, index: Int) : RecordMktColumnViewHolder(v, R.id.TEXT, index) {

        private val m_view: View? = v

        private val m_itmBgColor = BaseUIUtil.getColorFromTheme(v, R.attr.impact_ask_background)

        private val m_transparentColor = L.getColor(R.color.transparent_black)
        private val m_parentToColor = BaseUIUtil.findDeepView<View>(v, R.id.CONTENT)

        /**
         * A null record yields an empty string rather than calling the column.
         */
        override fun getValue(record: AbstractRecord?): String? = if (record != null) column.obtainRecordValue(record) else ""

        /**
         * Only BaseQuotesTableRow rows are handled, and other rows leave the cell unchanged. The
         * quote item is cast to ImpactOptionChainPersistentItem, so any other item type throws a
         * ClassCastException.
         */
        override fun update(position: Int, row: BaseTableRow?) {
            if (row is BaseQuotesTableRow) {
                val item = row.quoteItem() as ImpactOptionChainSubscription.ImpactOptionChainPersistentItem
                val strikePrice = item.m_strike
                val currency = item.m_currency
                textView().text = ImpactUtils.combineValueAndCurrency(strikePrice, currency)
                // Uses the ask background colour when PositionUtils.positionBiggerThanZero accepts
                // the formatted in-the-money value, and transparent otherwise. If no CONTENT view
                // was found, tinting is skipped.
                m_parentToColor?.setBackgroundColor(if (PositionUtils.positionBiggerThanZero(getValue(row.record()))) m_itmBgColor else m_transparentColor)
            }
        }

        /**
         * Turns off the base class value highlighting for both background and foreground.
         */
        override fun highlightBackgroundValue(): Boolean = false

        override fun highlightForegroundValue(): Boolean = false
    }
}
