/*
 * Trades-list column showing the contract symbol, sorted as strings; the text comes from
 * TradesTableRow.getSymbol, which returns null for rows without a trade.
 */
package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

/** Symbol of the trade's contract. */
public class TradeSymbolColumn extends BaseTradeColumn {
    public static final int WEIGTH = L.getInteger(R.integer.trade_symbol_column_weight);

    public TradeSymbolColumn() {
        super("t.sy", WEIGTH, 5, L.getString(R.string.SYMBOL));
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public String getTradeText(TradesTableRow row) {
        return row.getSymbol();
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{1};
    }
}
