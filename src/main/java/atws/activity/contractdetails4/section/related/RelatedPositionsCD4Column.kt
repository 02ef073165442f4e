/*
 * The symbol column of the related-positions table. For a non-zero position, the cell shows the
 * symbol followed by a P&L summary built from the row's record. Otherwise it shows the symbol
 * marked closed, in the theme's secondary text color.
 */
package atws.activity.contractdetails4.section.related

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import atws.activity.contractdetails.BottomSheetToHeaderViewModel
import atws.activity.contractdetails2.BaseRelatedPositionColumn
import atws.activity.contractdetails2.RelatedPositionsTableRow
import atws.activity.contractdetails4.BottomSheetHeaderViewHolder
import atws.app.R
import atws.shared.i18n.L
import atws.shared.persistent.Config
import atws.shared.ui.table.sort.Sorter
import atws.shared.util.BaseUIUtil
import mktdata.MktDataField

class RelatedPositionsCD4Column :
        BaseRelatedPositionColumn("rp.sy", 100, Gravity.START, "") {

    override fun getAccessibilityDescription() = "SYMBOL"

    init {
        cellLayoutId(R.layout.cd4_related_positions_symbol_text_cell)
        cellResourceId(R.id.TEXT)
        headerCellLayoutId(R.layout.table_header_cell)
        sorter(Sorter.STRING_SORTER)
    }

    /**
     * The P&L summary is made by BottomSheetHeaderViewHolder.pnlText from a PositionMktData filled
     * with the record's P&L, market value, average price and display mode. A non-zero position
     * gives "symbol summary". Any other position gives "symbol [CLOSED]", using the localized
     * word.
     */
    override fun getText(row: RelatedPositionsTableRow, context: Context): CharSequence =
            row.record().let {
                when {
                    it.positionNotZero() -> {
                        TextUtils.concat(row.symbol, " ", BottomSheetHeaderViewHolder.pnlText(BottomSheetToHeaderViewModel.PositionMktData(
                        it.dailyPnl(), it.formattedUnrealizedPnl(), it.dailyPnlPercent(),
                        it.unrealizedPnlPercent(), it.marketValue(), it.averagePrice(),
                                BaseUIUtil.getMktDataShowMode(it, it.exchangeOrListingExchange, false),
                                if (Config.showPositionValuesInBaseCurrency()) "" else it.currency(),
                        it.hasBaseValueConversion(), it.priceRenderingHint()
                        ), context, true))
                    }

                    else -> {
                        (row.symbol + " [" + L.getString(R.string.CLOSED) + "]")
                    }
                }
            }

    /**
     * Rows for open positions keep the base column color. Closed rows use the theme's secondary
     * text color, to match the closed label.
     */
    override fun getTextColor(row: RelatedPositionsTableRow, context: Context) =
            row.record().let {
        when {
            it.positionNotZero() -> super.getTextColor(row, context)
        else -> BaseUIUtil.getColorFromTheme(context, R.attr.secondary_text)
    }
    }

    override fun getMktDataField(): Array<Int> = MKT_FIELDS

    /**
     * These are the market-data fields that getMktDataField returns for this column.
     */
    @JvmField
    val MKT_FIELDS = arrayOf(MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.CONTRACT_DESCRIPTION_2, MktDataField.CONTRACT_DESCRIPTION_4, MktDataField.DAILY_PNL,
            MktDataField.BASE_VALUE_CONVERSION, MktDataField.CURRENCY, MktDataField.POSITION)
}
