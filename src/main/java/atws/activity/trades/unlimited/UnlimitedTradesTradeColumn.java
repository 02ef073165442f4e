/*
 * Table column rendering a trade as styled text: the first line joins the symbol and its display
 * exchange, the second the side's action name tinted by side colour, then the size.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import atws.activity.trades.TradesTableRow;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Side;

import trades.Trade;

import utils.SharedUtils;

/** The trade: bold symbol with exchange, then the side (in its colour) and the quantity. */
public class UnlimitedTradesTradeColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesTradeColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_0, false, false, L.getString(R.string.TRADE));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        Trade trade = row instanceof TradesTableRow ? ((TradesTableRow) row).trade() : null;
        if (trade == null) {
            return null;
        }
        String symbol = BaseUtils.notNull(trade.symbol());
        SpannableStringBuilder s = new SpannableStringBuilder(symbol).append(" ")
                .append(BaseUIUtil.getExchangeForDisplay(null, trade)).append("\n");
        // Bold covers only the symbol's characters, stopping before the space and exchange.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no side, or one that Side.get maps to null, the coloured action and its trailing
        // space are skipped, leaving only the size on the second line.
        Side side = trade.side() != null ? Side.get(trade.side()) : null;
        if (side != null) {
            // Records where the action text begins, so the colour span covers just that word.
            int start = s.length();
            s.append(side.tradeActionName());
            s.setSpan(new ForegroundColorSpan(SharedUtils.getColorBySide(trade.side(), context)),
                    start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.append(" ");
        }
        // The formatted size is preferred; the raw size is the fallback when isNotNull rejects it.
        return s.append(BaseUtils.isNotNull(trade.formattedSize()) ? trade.formattedSize() : BaseUtils.notNull(trade.size()));
    }
}
