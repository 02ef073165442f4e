/*
 * Abstract symbol column for search results that draws a company logo, the symbol with the
 * exchange added only under some conditions, and the external position holder. Subclasses pick the
 * cell and header layouts through setLayoutIds, which runs from the base initializer. The view
 * holder prefers the row's Record for symbol, conid and exchange-display inputs and falls back to
 * row values. It leaves auxiliary or non-market-data rows with empty symbol text.
 */
package atws.activity.selectcontract

import amc.table.BaseTableRow
import amc.table.IRecordBasedRow

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import atws.app.R
import atws.impact.column.ImpactColumnNames
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.table.BaseSymbolAddInfoViewHolder
import atws.shared.ui.table.IMktDataRow
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import com.connection.util.BaseUtils

import contract.ConidEx

import control.Record

import mktdata.MktDataField

import utils.S

/**
 * Column with symbol and company logo
 */
abstract class SearchSymbolWithIconColumn(name: String?, align: Int) : MktDataColumn(name, align, Gravity.START, R.id.COLUMN_0, arrayOf(ImpactColumnNames.symbolColumnName())) {

    /**
     * This runs during base-class construction, before the subclass's own property initializers,
     * so an override must not rely on subclass fields.
     */
    init {
        setLayoutIds()
    }

    abstract fun setLayoutIds()

    /**
     * The visible column name is the same symbol column name that is passed as the column's
     * identifier array in the constructor.
     */
    override fun columnName(): String {
        return ImpactColumnNames.symbolColumnName()
    }

    override fun createViewHolder(view: View?): ViewHolder {
        return SymbolViewHolder(view)
    }

    /**
     * These are the fields that update reads: symbol, security type and external position holder.
     */
    override fun getMktDataField(): Array<Int?> {
        return arrayOfNulls<Int>(3).apply {
            this[0] = MktDataField.SYMBOL
            this[1] = MktDataField.SEC_TYPE
            this[2] = MktDataField.EXTERNAL_POSITION_HOLDER
        }
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }

    class SymbolViewHolder(view: View?) : BaseSymbolAddInfoViewHolder(view) {
        val view = view
        val m_icon: ImageView? = view?.findViewById(R.id.icon)
        val m_extPosHolder = view?.findViewById<TextView>(R.id.ext_pos_holder)

        override fun update(row: BaseTableRow) {
            when {
                // Auxiliary rows and rows that are not market-data rows only get their symbol text
                // cleared in the else branch.
                row is IMktDataRow && !row.auxiliary() -> {
                    val record = if (row is IRecordBasedRow) row.record() else null
                    val correctConidEx: ConidEx?
                    var symbolText: CharSequence?
                    if (record != null && record is Record) {
                        // The backend symbol from the record wins, and the row's symbol-only
                        // string is used when it is null.
                        symbolText = record.impactBackendSymbol() ?: row.symbolOnlyString
                        correctConidEx = if (record.conidExchObj() != null) record.conidExchObj() else row.conidEx()

                        // The exchange suffix is added only when ImpactUtils.showExchange agrees,
                        // given the record's trade eligibility, currency, external holder and
                        // directed exchange plus the row's exchange, security type and combo legs.
                        if (ImpactUtils.showExchange(record.impactTradeEligible(), row.exchange(), row.secType(), record.currency(),
                                        record.extPosHolder(), record.directedExchange(), row.containsComboLegs())) {
                            symbolText = ImpactUtils.symbolExchangeSpannableForImpact(view?.context, symbolText, row.getExchangeForDisplay(context()))
                        }
                    } else {
                        symbolText = row.symbolOnlyString
                        correctConidEx = row.conidEx()

                        // Without a record, trade eligibility is passed as true and currency as
                        // null, while the holder and directed exchange come from the row.
                        if (ImpactUtils.showExchange(true, row.exchange(), row.secType(), null, row.extPosHolder(), row.directedExchange(), row.containsComboLegs())) {
                            symbolText = ImpactUtils.symbolExchangeSpannableForImpact(view?.context, symbolText, row.getExchangeForDisplay(context()))
                        }
                    }

                    // Logo and text are set on every update, so a reused holder never shows the
                    // previous row's data.
                    setCompanyLogo(correctConidEx, row.secType())
                    setSymbolText(S.notNull(symbolText))
                    m_extPosHolder?.let {
                        BaseUIUtil.updateExtPosHolder(it, row.extPosHolder())
                    }
                }

                else -> setSymbolText("")
            }
        }

        /**
         * The logo is looked up by conid. A null bitmap in the callback, or a missing conid, shows
         * the empty-company drawable.
         */
        private fun setCompanyLogo(conidEx: ConidEx?, secType: String?) {
            if (conidEx != null && !BaseUtils.isNull(conidEx.conid())) {
                CompanyLogoLoader.instance().getCachedLogoByConid(conidEx.conid(), CompanyLogoLoader.CompanyLogoType.WHITE, m_icon.hashCode()) {
                    if (it != null) {
                        m_icon?.setImageBitmap(it)
                    } else {
                        m_icon?.setImageResource(R.drawable.logo_empty_company)
                    }
                }
            } else {
                m_icon?.setImageResource(R.drawable.logo_empty_company)
            }

        }
    }
}
