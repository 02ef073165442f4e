package amc.datamodel.trades;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.Side;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import trades.Trade;

import utils.NumberUtils;
import utils.S;
import utils.TimeUtilities;

/**
 * Texts of a trade's details: its local time, money amounts (commission, net amount) and side.
 * A value the trade does not carry gives null, so callers leave its row out.
 */
public class TradeDetailsUtils {

    private TradeDetailsUtils() {
    }

    /**
     * @param calendar calendar (local time zone) used to convert the server time
     * @return the execution time as local date and time, or null when the trade has none
     */
    public static String getTradeTimeStr(Trade trade, Calendar calendar) {
        String tradeTime = trade.tradeTime();
        if (BaseUtils.isNull(tradeTime)) {
            return null;
        }
        try {
            TimeUtilities.toLocalCalendar(tradeTime, calendar);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(calendar.getTime());
        } catch (IllegalArgumentException e) {
            S.err("TradeDetailsUtils.getTradeTimeStr: " + e.getMessage());
            return tradeTime;
        }
    }

    /** @return the commission, or null when the trade has none */
    public static String getComissionStr(Trade trade) {
        return formatDouble(trade.comission());
    }

    /**
     * Net amount of the trade: quantity times price, plus the commission for a buy, less it for a
     * sell.
     *
     * @return the amount, or null when quantity or price is unknown
     */
    public static String getNetAmountStr(Trade trade) {
        Double size = NumberUtils.parseDouble(trade.size());
        Double price = NumberUtils.parseDouble(trade.price());
        if (size == null || price == null) {
            return null;
        }
        double amount = Math.abs(size) * price;
        Double commission = trade.comission();
        if (commission != null) {
            Side side = Side.get(trade.side());
            amount = side != null && side.isSellSide() ? amount - Math.abs(commission) : amount + Math.abs(commission);
        }
        return formatDouble(amount);
    }

    /** @return the realized P&amp;L of the trade, formatted; null when the server sent none */
    public static String getRealizedPnlStr(Trade trade) {
        return formatDouble(trade.realizedPnl());
    }

    /** @return the value with grouping and two decimals, or null for null (or not a number) */
    public static String formatDouble(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return null;
        }
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return format.format(value);
    }

    /**
     * The side's action name ("Bought", "Sold"...) in the side's colour, marked as a liquidation
     * when the trade was one.
     */
    public static CharSequence getSide(Trade trade, boolean liquidation) {
        Side side = Side.get(trade.side());
        String text = side != null ? side.tradeActionName() : "";
        if (liquidation) {
            text += " (" + L.getString(R.string.LIQUIDATION_TRADE_ABBREVATION) + ")";
        }
        SpannableString spannable = new SpannableString(text);
        Context context = L.context();
        if (context != null && side != null && side != Side.NO_SIDE) {
            spannable.setSpan(new ForegroundColorSpan(utils.SharedUtils.getColorBySide(side.code(), context)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
