package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

import java.util.Calendar;

import trades.Trade;

import utils.DateFormatHelper;
import utils.TimeUtilities;

/**
 * Local time of the trade's execution. Sorts by the server time text, which orders as time does.
 */
public class TradeTimeColumn extends BaseTradeColumn {
    public static final int WEIGTH = L.getInteger(R.integer.trade_time_column_weight);
    /** Shared by all cells; cells update on the UI thread only. */
    private static final Calendar s_calendar = Calendar.getInstance();

    public TradeTimeColumn() {
        super("t.ti", WEIGTH, 5, L.getString(R.string.TIME));
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public String getTradeText(TradesTableRow row) {
        Trade trade = row.trade();
        String time = trade != null ? trade.tradeTime() : null;
        if (time == null) {
            return null;
        }
        try {
            return DateFormatHelper.TIME_FORMAT.format(TimeUtilities.toLocalCalendar(time, s_calendar).getTime());
        } catch (IllegalArgumentException e) {
            return time; // not a server time: shown as it came
        }
    }

    @Override
    public Object getTradeValueForSort(TradesTableRow row) {
        return row.trade() != null ? row.trade().tradeTime() : null;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{4};
    }
}
