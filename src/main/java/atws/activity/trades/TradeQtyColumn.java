/*
 * Trades-list column for the traded quantity. It shows the server's formatted size when there is
 * one, but getTradeValueForSort hands the double sorter the raw size. Because of this, the display
 * formatting never changes the order of the rows.
 */
package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

import com.connection.util.BaseUtils;

import trades.Trade;

/** Traded quantity: the formatted size when the server gave one, else the raw size. */
public class TradeQtyColumn extends BaseTradeColumn {
    public static final int WEIGTH = L.getInteger(R.integer.trade_qty_column_weight);

    @Override
    public String shortTitle() {
        return L.getString(R.string.QTY);
    }

    public TradeQtyColumn() {
        super("t.qt", WEIGTH, 5, L.getString(R.string.QUANTITY));
        sorter(Sorter.DOUBLE_SORTER);
    }

    @Override
    public String getTradeText(TradesTableRow row) {
        Trade trade = row.trade();
        if (trade == null) {
            return null;
        }
        // BaseUtils.isNotNull chooses the text: when it rejects formattedSize, the raw size string
        // is shown instead.
        return BaseUtils.isNotNull(trade.formattedSize()) ? trade.formattedSize() : trade.size();
    }

    @Override
    public Object getTradeValueForSort(TradesTableRow row) {
        return row.trade() != null ? row.trade().size() : null;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{5};
    }
}
