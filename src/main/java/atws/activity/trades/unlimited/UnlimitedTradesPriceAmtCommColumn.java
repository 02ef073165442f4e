/*
 * Table column that stacks a trade's price, traded amount and commission on three lines of one
 * cell.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.activity.trades.CustomTradeAmountPnlColumn;
import atws.activity.trades.TradesTableRow;
import atws.app.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import trades.Trade;

/** Three lines: the price, the amount and the commission of the trade. */
public class UnlimitedTradesPriceAmtCommColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesPriceAmtCommColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_1, true, false, L.getString(R.string.PRICE));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        // Rows that are not trade rows, or carry no trade, get no text.
        Trade trade = row instanceof TradesTableRow ? ((TradesTableRow) row).trade() : null;
        if (trade == null) {
            return null;
        }
        // The subscription sums the absolute value of this same amount for the P&L percentage;
        // here it is printed as is, sign included.
        Double amount = CustomTradeAmountPnlColumn.amount(trade);
        // A missing amount or commission leaves its line empty but keeps the newline, so the cell
        // always has three lines.
        return BaseUtils.notNull(trade.price()) + "\n" + (amount != null ? amount.toString() : "") + "\n"
                + (trade.comission() != null ? trade.comission().toString() : "");
    }
}
