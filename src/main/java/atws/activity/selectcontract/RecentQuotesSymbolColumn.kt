/*
 * Renders the instrument cell of a recent-quotes table: the symbol with its exchange, a company
 * logo, the external position holder and the company name. The column asks for symbol, security
 * type and external position holder market data. Its view holder reads each row on update, taking
 * values from the row's Record when there is one and from the row itself otherwise. Auxiliary rows
 * and rows without market data only get their symbol text cleared. The logo comes from
 * CompanyLogoLoader through a callback, with a placeholder image when there is no conid or no
 * cached bitmap.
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
import atws.shared.activity.quotes.QuotesTableRow
import atws.shared.i18n.L
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.table.BaseSymbolAddInfoViewHolder
import atws.shared.ui.table.IMktDataRow
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import com.connection.util.BaseUtils

import contract.ConidEx
import contract.SecType

import control.Record

import mktdata.MktDataField

import utils.S

class RecentQuotesSymbolColumn(name: String?, defaultWidthPercent: Int) : MktDataColumn(name, defaultWidthPercent, Gravity.START, R.id.COLUMN_0, arrayOf(ImpactColumnNames.symbolColumnName())) {
    init {
        // The cell layout must hold the icon, ext_pos_holder and DESCRIPTION views that
        // SymbolViewHolder looks up; a missing one is null and is skipped by the safe calls in
        // update.
        cellLayoutId(R.layout.contract_and_addinfo_with_icon)
        headerCellLayoutId(R.layout.table_header_cell)
    }

    override fun columnName(): String {
        return L.getString(R.string.INSTRUMENT)
    }

    override fun createViewHolder(view: View?): ViewHolder {
        return SymbolViewHolder(view)
    }

    /**
     * These are the fields that update reads back from the row: symbol, security type and external
     * position holder.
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
        val m_description = view?.findViewById<TextView>(R.id.DESCRIPTION)

        override fun update(row: BaseTableRow) {
            when {
                // Auxiliary rows and rows that are not market-data rows fall to the else branch,
                // which blanks the symbol text.
                row is IMktDataRow && !row.auxiliary() -> {
                    val record = if (row is IRecordBasedRow) row.record() else null
                    val correctConidEx: ConidEx?
                    val symbol: CharSequence?
                    if (record != null && record is Record) {
                        // The record's conid and exchange are preferred, and the row's are used
                        // only when the record has none.
                        correctConidEx = if (record.conidExchObj() != null) record.conidExchObj() else row.conidEx()
                        // The elvis applies to the whole if-expression: a cash record shows its
                        // short symbol and any other record its underlying, and if that value is
                        // null the row's symbol-only string is used instead.
                        val symbolText = if (SecType.isCash(record.secTypeObj())) {
                            record.shortSymbol
                        } else {
                            record.underlying()
                        } ?: row.symbolOnlyString
                        // The exchange is always attached here, unlike SearchSymbolWithIconColumn,
                        // which first asks ImpactUtils.showExchange.
                        symbol = ImpactUtils.symbolExchangeSpannableForImpact(view?.context, symbolText, row.getExchangeForDisplay(context()))
                    } else {
                        correctConidEx = row.conidEx()
                        symbol = ImpactUtils.symbolExchangeSpannableForImpact(view?.context, row.symbolOnlyString, row.getExchangeForDisplay(context()))
                    }

                    setCompanyLogo(correctConidEx, row.secType())
                    setSymbolText(S.notNull(symbol))

                    m_extPosHolder?.let {
                        BaseUIUtil.updateExtPosHolder(it, row.extPosHolder())
                    }

                    m_description?.let {
                        // Rows that are not QuotesTableRow get an empty description, so a reused
                        // cell never keeps an earlier company name.
                        it.text = (row as? QuotesTableRow)?.companyName() ?: ""
                    }
                }
                else -> setSymbolText("")
            }
        }

        /**
         * The logo is looked up by conid alone. The callback sets the bitmap, or the empty-company
         * drawable when it receives null, and a missing conid also shows that drawable.
         */
        fun setCompanyLogo(conidEx: ConidEx?, secType: String?) {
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
