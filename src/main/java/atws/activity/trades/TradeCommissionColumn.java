/*
 * A trade-list column that shows a trade's commission as plain text, under a full or short title,
 * and requests a single market-data field.
 */
package atws.activity.trades;

import atws.app.R;
import atws.shared.i18n.L;

public class TradeCommissionColumn extends BaseTradeColumn {

    public static final int WEIGTH = L.getInteger(R.integer.trade_comission_column_weight);

    @Override
    public String shortTitle() {
       return L.getString(R.string.COMM);
    }

    public TradeCommissionColumn() {
        super("t.co", WEIGTH, 5, L.getString(R.string.COMMISSION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{11};
    }

    @Override
    public String getTradeText(TradesTableRow tableRow) {
        // A null commission yields null text. Any other value goes through Double.toString
        // unformatted, so 2.5 shows as "2.5".
        Double comission = tableRow.trade().comission();
        return comission != null ? comission.toString() : null;
    }
}
