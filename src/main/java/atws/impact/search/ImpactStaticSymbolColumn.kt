/*
 * Renders the symbol cell of an Impact table row. The column fixes its cell and header layouts,
 * always reports ImpactColumnNames.symbolColumnName() as its name and creates one SymbolViewHolder
 * per cell. The holder picks the cell text per row: blank for rows that are not market data or are
 * auxiliary, otherwise the symbol, optionally combined with the exchange by ImpactUtils. It also
 * refreshes the ext pos holder label when the layout has one.
 */
package atws.impact.search

import amc.table.BaseTableRow
import amc.table.IRecordBasedRow

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.impact.column.ImpactColumnNames
import atws.shared.ui.table.BaseSymbolAddInfoViewHolder
import atws.shared.ui.table.Column
import atws.shared.ui.table.IMktDataRow
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import control.AbstractRecord
import control.Record

import utils.S

/**
 * The columnName argument goes to Column, but columnName() below ignores it and returns the shared
 * symbol column name.
 */
class ImpactStaticSymbolColumn(columnName: String, index: Int) : Column(columnName, index, Gravity.START, R.id.COLUMN_0, arrayOf(ImpactColumnNames.symbolColumnName())) {

    init {
        cellLayoutId(R.layout.impact_contract_and_addinfo)
        headerCellLayoutId(R.layout.impact_symbol_header_cell)
    }

    override fun columnName(): String? {
        return ImpactColumnNames.symbolColumnName()
    }

    override fun createViewHolder(parent: View): ViewHolder {
        return SymbolViewHolder(parent)
    }

    /**
     * The header text comes from shortTitle() and its alignment from align(); a null view is left
     * alone.
     */
    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }

    class SymbolViewHolder(val view: View?) : BaseSymbolAddInfoViewHolder(view) {
        /**
         * Null when the view is null or the layout lacks ext_pos_holder; update() then skips the
         * label.
         */
        val m_extPosHolder = view?.findViewById<TextView>(R.id.ext_pos_holder)

        override fun update(row: BaseTableRow) {
            // These rows get an empty symbol and return early, so the ext pos label keeps whatever
            // it showed before.
            if (row !is IMktDataRow || row.auxiliary()) {
                setSymbolText("")
                return
            }
            val record: AbstractRecord? = if (row is IRecordBasedRow) row.record() else null
            val content: CharSequence
            // Without a Record, trade eligibility is taken as true and no currency is passed to
            // the exchange check.
            if (record == null || record !is Record) {
                val rawSymbol = row.symbolOnlyString
                content = if (ImpactUtils.showExchange(true, row.exchange(), row.secType(), null, row.extPosHolder(), row.directedExchange(), row.containsComboLegs()))
                    ImpactUtils.symbolExchangeSpannableForImpact(view?.context, rawSymbol, row.getExchangeForDisplay(context()))
                else rawSymbol
            } else {
                // Prefer the backend-provided symbol when the record has one
                val symbol = if (record.impactBackendSymbol() != null) record.impactBackendSymbol() else row.symbolOnlyString
                // The exchange check takes eligibility, currency, ext pos holder and directed
                // exchange from the record, but exchange and sec type still come from the row.
                content = if (ImpactUtils.showExchange(record.impactTradeEligible(),
                                row.exchange(), row.secType(), record.currency(),
                                record.extPosHolder(),
                                record.directedExchange(), row.containsComboLegs()))
                    ImpactUtils.symbolExchangeSpannableForImpact(view?.context, symbol, row.getExchangeForDisplay(context()))
                else symbol
            }

            // The label is driven by the row's ext pos holder, even when a record supplied other
            // values above.
            m_extPosHolder?.let {
                BaseUIUtil.updateExtPosHolder(it, row.extPosHolder())
            }
            setSymbolText(S.notNull(content))
        }
    }
}
