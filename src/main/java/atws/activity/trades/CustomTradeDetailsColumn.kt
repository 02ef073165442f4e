/*
 * Renders trade rows in a table column: each cell shows the symbol with its exchange, a second
 * line with description, colored action, size and price, an optional short order description and
 * an external position holder. The column sets the cell and header layouts, lists the market-data
 * field ids it needs and creates one view holder per cell. The holder's update casts the row to
 * TradesTableRow and stops early if the row, its trade or the view's context is missing. It then
 * fills each TextView, building the detail line in updateTradeDetailsAndDescription.
 */
package atws.activity.trades

import amc.table.BaseTableRow
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import atws.shared.persistent.Config
import atws.shared.ui.table.Column
import atws.shared.ui.table.IMktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil
import com.connection.util.BaseUtils
import contract.SecType
import control.Side
import trades.Trade
import utils.SharedUtils

class CustomTradeDetailsColumn : Column(50,
        Gravity.START,
        Color.WHITE,
        *arrayOf<String>(L.getString(R.string.TRADE))), IMktDataColumn {

    /**
     * A new array holding the same fixed set of field ids is returned on every call.
     */
    override fun getMktDataField(): Array<Int> = arrayOf(6, 1, 17, 10, 18, 2, 5, 12, 63, 39, 37)

    /**
     * The view holder looks up its views by id inside these layouts, so they have to contain those
     * ids.
     */
    init {
        cellLayoutId(R.layout.custom_trade_details_cell)
        headerCellLayoutId(R.layout.trades_new_header_cell)
    }

    override fun createViewHolder(view: View): ViewHolder {
        return CustomTradeDetailsViewHolder(view)
    }

    companion object

    /**
     * All view fields are null when view is null; update then returns at the context check without
     * touching anything.
     */
    class CustomTradeDetailsViewHolder(val view: View?) : ViewHolder(view) {
        val tvSymbExch: TextView? = view?.findViewById(R.id.tvSymbExch)
        val tvTradeDetailsAndDescription: TextView? =
                view?.findViewById(R.id.tvTradeDetailsAndDescription)
        val tvShortOrderDescription: TextView? = view?.findViewById(R.id.tvShortOrderDescription)
        val extPosHolder: TextView? = view?.findViewById(R.id.ext_pos_holder)

        override fun update(tblRow: BaseTableRow) {
            val row = tblRow as? TradesTableRow
            if (row != null) {
                val trade = row.trade()
                if (trade != null) {
                    // Without a context the exchange text cannot be resolved, so nothing in the
                    // cell is updated.
                    val context = view?.context ?: return
                    val x = BaseUIUtil.getExchangeForDisplay(
                            context,
                            SecType.get(trade.secType()), trade.listingExchange(), trade.exchange(),
                            trade.directedExchange()
                    )
                    val symb = BaseUtils.notNull(row.symbol)
                    val s = SpannableStringBuilder(symb)
                            .append(" ")
                            .append(x)
                    // For symbol "IBM" and exchange "NYSE", s is "IBM NYSE" (length 8): bold
                    // covers 0..3 and the 0.7 size covers 3..8, including the space.
                    s.setSpan(StyleSpan(Typeface.BOLD), 0, symb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    s.setSpan(
                            RelativeSizeSpan(0.7f),
                            symb.length,
                            s.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    tvSymbExch?.text = s
                    BaseUIUtil.updateExtPosHolder(extPosHolder, trade.extPosHolder())
                    updateTradeDetailsAndDescription(trade)
                    val shortOrderDescription = trade.orderDescriptionWithoutContract()
                    tvShortOrderDescription?.text = shortOrderDescription ?: ""
                    // The row collapses when BaseUtils.isNotNull rejects the description, so no
                    // blank line is left behind.
                    tvShortOrderDescription?.setVisibility(
                            if (BaseUtils.isNotNull(shortOrderDescription)) View.VISIBLE
                            else View.GONE
                    )
                }
            }
        }

        fun updateTradeDetailsAndDescription(trade: Trade) {
            var tradeAction = ""
            val tradeDesc = SpannableStringBuilder("")
            // The company name is used only when contractDescription2 is null and
            // Config.showCompanyName() is on; otherwise contractDescription2 is kept as is.
            val shortDescription = if (
                    BaseUtils.isNull(trade.contractDescription2()) && Config.showCompanyName()
            ) trade.companyName()
            else trade.contractDescription2()
            val side = trade.side()?.let { Side.get(it) }
            if (BaseUtils.isNotNull(shortDescription)) {
                tradeDesc.append(shortDescription + "\n")
            }
            // An unknown or missing side leaves the action text empty.
            tradeAction = side?.tradeActionName() ?: ""
            // Liquidation wins over pending fund: the first appends the abbreviation in
            // parentheses, the second wraps the action in the SIDE_PENDING format.
            if (trade.liquidationTrade())
                tradeAction += "(" + L.getString(R.string.LIQUIDATION_TRADE_ABBREVATION) + ")"
            else if (trade.isPendingFund)
                tradeAction = L.getString(R.string.SIDE_PENDING, tradeAction)

            tradeDesc.append("$tradeAction ")
            val context = view?.context
            if (context != null) {
                // the action text follows the description line and its line break
                val offset = if (BaseUtils.isNotNull(shortDescription)) shortDescription!!.length + 1 else 0
                // With description "Apple", offset is 6 and action "BUY" colors 6..9; the trailing
                // space is left uncolored, and an empty action gives a zero-length span.
                tradeDesc.setSpan(
                        ForegroundColorSpan(
                                SharedUtils.getColorBySide(side?.code(), context)
                        ), offset, tradeAction.length + offset,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val size = trade.size()
            if (size != null) {
                val tradeSize = trade.formattedSize()
                // The formatted size is shown only for an investment side with a non-null
                // formatted value; otherwise the raw size is shown.
                val value =
                        if (BaseUtils.isNotNull(tradeSize) && side != null && side.isInvestmentSide) {
                            tradeSize
                        } else size
                tradeDesc.append("$value ")
            }

            val price = trade.price()
            if (price != null) tradeDesc.append(L.getString(R.string.AT_PRICE, price) + " ")

            tvTradeDetailsAndDescription?.text = tradeDesc
        }
    }
}
