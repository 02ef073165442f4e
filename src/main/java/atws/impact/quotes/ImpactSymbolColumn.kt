/*
 * A table column that shows each row's symbol, sometimes styled with its exchange, along with the
 * external position holder and the position. It sorts rows by symbol text. The init block picks
 * the cell layout, header layout and string sorter once, at construction. createViewHolder returns
 * a SymbolViewHolder that reads the row's record on every update, and getMktDataField requests the
 * two market data fields that holder displays.
 */
package atws.impact.quotes

import amc.table.BaseTableRow

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.impact.column.ImpactColumnNames
import atws.shared.ui.table.BaseSymbolAddInfoViewHolder
import atws.shared.ui.table.Column
import atws.shared.ui.table.IMktDataColumn
import atws.shared.ui.table.IMktDataRow
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.ui.table.sort.Sorter
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import com.connection.util.BaseUtils

import control.AllowedFeatures
import control.Record

import mktdata.MktDataField

class ImpactSymbolColumn(name: String, index: Int) : Column(
    name,
    index,
    Gravity.START,
    R.id.COLUMN_0,
    arrayOf(ImpactColumnNames.symbolColumnName())

), IMktDataColumn {

    /**
     * The globalTrader flag picks between two cell layouts, and it is read only here, at
     * construction.
     */
    init {
        cellLayoutId(
            if (AllowedFeatures.globalTrader()) R.layout.global_market_data_contract_and_addinfo
            else R.layout.impact_market_data_contract_and_addinfo
        )
        headerCellLayoutId(
            R.layout.impact_symbol_header_cell
        )
        sorter(Sorter.STRING_SORTER)
    }

    override fun columnName() = ImpactColumnNames.symbolColumnName()

    override fun createViewHolder(view: View?): ViewHolder {
        return SymbolViewHolder(view)
    }

    /**
     * Auxiliary rows and rows that are not market data rows sort with a null key; other rows sort
     * by the text of BaseUtils.notNull applied to their symbol.
     */
    override fun getValueForSort(tableRow: BaseTableRow): Any? =
        if (tableRow is IMktDataRow && !tableRow.auxiliary()) {
            BaseUtils.notNull(tableRow.symbolOnlyString).toString()
        } else {
            null
        }

    override fun setupHeader(headerCell: TextView?) {
        if (headerCell != null) {
            headerCell.text = shortTitle()
            headerCell.gravity = align()
        }
    }

    /**
     * These fields supply the position holder and position views that SymbolViewHolder fills.
     */
    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.EXTERNAL_POSITION_HOLDER, MktDataField.POSITION)

    class SymbolViewHolder(@JvmField val view: View?) : BaseSymbolAddInfoViewHolder(view) {
        @JvmField
        val m_extPosHolder = view?.findViewById<TextView>(R.id.ext_pos_holder)
        @JvmField
        val m_posText: TextView? = view?.findViewById<TextView>(R.id.pos_text)

        override fun update(row: BaseTableRow) {
            if (row is IMktDataRow && !row.auxiliary()) {
                val symbol = row.symbolOnlyString
                val record = MktDataColumn.getTableRowRecord(row) as? Record
                // True only when a Record exists and showExchange returns true; with no record the
                // plain symbol is shown.
                val useImpact = record?.let {
                    ImpactUtils.showExchange(
                        it.impactTradeEligible(),
                        row.exchange(),
                        row.secType(),
                        it.currency(),
                        it.extPosHolder(),
                        it.directedExchange(),
                        row.containsComboLegs()
                    )
                } == true

                if (useImpact) {
                    val exchange = row.getExchangeForDisplay(context())
                    val text = ImpactUtils.symbolExchangeSpannableForImpact(
                        view?.context,
                        symbol,
                        exchange
                    )
                    // The !! throws if the spannable helper returns null.
                    setSymbolText(text!!)
                } else {
                    setSymbolText(BaseUtils.notNull(symbol))
                }

                val extPosHolder = row.extPosHolder()
                m_extPosHolder?.let {
                    BaseUIUtil.updateExtPosHolder(it, extPosHolder)
                }
                // With no record the position text is hidden; with a record, its visibility
                // follows positionNotZero.
                m_posText?.apply {
                    record?.let {
                        BaseUIUtil.visibleOrGone(this, it.positionNotZero())
                        text = it.position()
                    } ?: run {
                        visibility = View.GONE
                    }
                }

                // The symbol view is stretched to match its parent when there is no holder view or
                // BaseUtils.isNull reports the holder value empty.
                BaseUIUtil.setWidthToMatchParent(symbol(), m_extPosHolder == null || BaseUtils.isNull(extPosHolder))
            } else {
                // For other rows only the symbol text is cleared; the holder and position views
                // are left as they were.
                setSymbolText("")
            }
        }
    }
}
