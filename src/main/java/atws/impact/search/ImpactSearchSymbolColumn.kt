/*
 * Draws the symbol cell of search results, with the exchange added when required, plus an external
 * position holder marker. For non-auxiliary market data rows, the holder passes record and row
 * fields to ImpactUtils.showExchange. If that returns true, the symbol is set as a span combining
 * it with the display exchange; otherwise it is set as plain text. Any other row gets an empty
 * symbol and leaves the position holder view unchanged.
 */
package atws.impact.search

import amc.table.BaseTableRow
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.impact.column.ImpactColumnNames
import atws.shared.ui.table.BaseSymbolAddInfoViewHolder
import atws.shared.ui.table.Column
import atws.shared.ui.table.IMktDataRow
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils
import com.connection.util.BaseUtils
import control.Record

/**
 * The secondary constructor uses ImpactColumnNames.symbolColumnName. columnName always returns
 * that same name, whatever name was passed here.
 */
class ImpactSearchSymbolColumn(columnId: String, weight: Int, columnName: String)
    : Column(columnId, weight, Gravity.START, R.id.COLUMN_0, columnName) {

    constructor(columnId: String, weight: Int)
            : this(columnId, weight, ImpactColumnNames.symbolColumnName())

    override fun columnName(): String {
        return ImpactColumnNames.symbolColumnName()
    }

    override fun createViewHolder(view: View?): ViewHolder {
        return SymbolViewHolder(view)
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    class SymbolViewHolder(val view: View?) : BaseSymbolAddInfoViewHolder(view) {
        val m_extPosHolder = view?.findViewById<TextView>(R.id.ext_pos_holder)
        override fun update(row: BaseTableRow) {
            if (row is IMktDataRow && !row.auxiliary()) {
                val rowData: IMktDataRow = row as IMktDataRow
                val record = MktDataColumn.getTableRowRecord(row)
                val symbol = rowData.getSymbolOnlyString()
                // The exchange span needs a Record. A null or other record type falls back to the
                // plain symbol.
                if ((record is Record) && ImpactUtils.showExchange(record.impactTradeEligible(), rowData.exchange(), rowData.secType(),
                        record.currency(), record.extPosHolder(), record.directedExchange(), rowData.containsComboLegs())) {
                    val symbolSpan = ImpactUtils.symbolExchangeSpannableForImpact(
                        view?.context,
                        symbol,
                        rowData.getExchangeForDisplay(context())
                    )
                    setSymbolText(symbolSpan)
                } else {
                    setSymbolText(BaseUtils.notNull(symbol))
                }
                // Updated only for qualifying rows, so an auxiliary row keeps whatever this view
                // last showed.
                m_extPosHolder?.let { extPosHolder ->
                    BaseUIUtil.updateExtPosHolder(extPosHolder, rowData.extPosHolder())
                }
            } else {
                setSymbolText("")
            }
        }
    }

    init {
        cellLayoutId(R.layout.impact_recent_contract_and_addinfo)
        headerCellLayoutId(R.layout.impact_symbol_header_cell)
    }
}
