/*
 * Trades-list column showing the exchange of each trade. The constructor registers the column's
 * resource weight and a string sorter. getTradeText passes the row's trade to
 * BaseUIUtil.getExchangeForDisplay and shows that result as text.
 */
package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

/** Exchange the trade executed on (directed, else actual, else listing exchange). */
public class TradeExchangeColumn extends BaseTradeColumn {
    public static final int WEIGTH = L.getInteger(R.integer.trade_exchange_column_weight);

    @Override
    public String shortTitle() {
        return L.getString(R.string.EXCH);
    }

    public TradeExchangeColumn() {
        super("t.ex", WEIGTH, 5, L.getString(R.string.EXCHANGE));
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public String getTradeText(TradesTableRow row) {
        // A row without a trade, such as one of the list's fake rows, yields null here instead of
        // reaching the formatter.
        return row.trade() != null ? BaseUIUtil.getExchangeForDisplay(null, row.trade()).toString() : null;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{10, 17, 18};
    }
}
