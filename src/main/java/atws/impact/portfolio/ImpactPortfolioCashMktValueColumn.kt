/*
 * Defines the market value column of the impact portfolio table. Values are read straight from the
 * record or the position, not from subscribed market data fields, and custom cell and header
 * layouts are used. Its view holder writes the position's market value into the cell and
 * italicises it when the position is in the base currency.
 */
package atws.impact.portfolio

import amc.table.BaseTableRow
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.portfolio.PortfolioMarketColumn
import com.connection.util.BaseUtils
import control.Record
import portfolio.Position

class ImpactPortfolioCashMktValueColumn(title: String?, minWidth: Int) : PortfolioMarketColumn(
    title,
    -1, minWidth,
    Gravity.CENTER,
    R.id.COLUMN_2,
    arrayOf(L.getString(R.string.MKT_VALUE))
) {
    init {
        cellLayoutId(R.layout.impact_privacy_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    /**
     * An empty array means no market data fields are requested for this column; values come from
     * marketValue on the record or position.
     */
    override fun getMktDataField() = emptyArray<Int>()

    override fun createMarketDataViewHolder(view: View): PortfolioMarketDataViewHolder {
        // The column's weight() is passed into the holder's minWidth parameter.
        return PriceChangeViewHolder(view, this, weight())
    }

    override fun getRecordValue(r: Record) = r.marketValue()

    override fun getPositionValue(position: Position) = position.marketValue()

    override fun setupHeader(tv: TextView?) {
        tv?.apply {
            text = this@ImpactPortfolioCashMktValueColumn.shortTitle()
            gravity = this@ImpactPortfolioCashMktValueColumn.align()
        }
    }

    class PriceChangeViewHolder(v: View, c: ImpactPortfolioCashMktValueColumn, minWidth: Int) : PortfolioMarketDataViewHolder(v, R.id.TEXT, minWidth) {
        val column = c
        override fun update(viewId: Int, row: BaseTableRow) {
            val mktValue = getText(row)
            // A null or empty value clears the cell, so a recycled view does not keep an earlier
            // row's text.
            if (BaseUtils.isNotNull(mktValue)) {
                textView().text = mktValue
                // Typeface.create derives the style from the current typeface, keeping its family.
                // The row's position is dereferenced with !!, so a row without a position throws
                // here.
                textView().typeface = Typeface.create(textView().typeface, if ((PortfolioMarketColumn.getTableRowPosition(row)!!).baseCurrency()) {
                    Typeface.ITALIC
                } else {
                    Typeface.NORMAL
                })
            } else {
                textView().text = ""
            }
        }

        /**
         * A null position yields "", which update treats as no value and clears the cell.
         */
        override fun getValue(position: Position?) = if (position != null) column.getPositionValue(position)
        else ""
    }
}
