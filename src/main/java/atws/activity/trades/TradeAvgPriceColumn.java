/*
 * Trade table column that shows the trade's price string under an average price caption, with
 * AVG_PX as its short title, and declares market data field 6.
 */
package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;

public class TradeAvgPriceColumn extends BaseTradeColumn {
	public static final int WEIGTH = L.getInteger(R.integer.trade_avg_price_column_weight);
	public String shortTitle() {
        return L.getString(R.string.AVG_PX);
    }

	public TradeAvgPriceColumn() {
		super("t.ap", WEIGTH, 5, L.getString(R.string.AVG_PRICE));
	}

    public String getTradeText(TradesTableRow row) {
        // The price text is shown as is, and sorting compares the same string through the base
        // default.
        return row.trade().price();
    }

    @Override
    public Integer[] getMktDataField() {
    	return new Integer[]{6};
    }
}
