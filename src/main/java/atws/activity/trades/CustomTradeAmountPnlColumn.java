package atws.activity.trades;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

import trades.Trade;

/**
 * Amount of the trade with its currency: the total to pay when the server sent it, else price
 * times quantity.
 */
public class CustomTradeAmountPnlColumn extends Column implements IMktDataColumn {
    public CustomTradeAmountPnlColumn() {
        super("t.am", 25, Gravity.END, R.id.COLUMN_2, L.getString(R.string.AMOUNT));
        cellLayoutId(R.layout.custom_trade_text_cell);
        headerCellLayoutId(R.layout.trades_new_header_cell);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{5, 6, 12, 39};
    }

    /** @return the trade's amount, or null when neither the total nor price and size are numbers */
    public static Double amount(Trade trade) {
        if (trade.totalToPay() != null) {
            return trade.totalToPay();
        }
        try {
            return Double.parseDouble(trade.price().replace(",", "")) * Double.parseDouble(trade.size().replace(",", ""));
        } catch (RuntimeException e) { // no price/size, or not numbers
            return null;
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new TextColumnViewHolder(view, resourceId()) {
            @Override
            public String getText(BaseTableRow row) {
                Trade trade = row instanceof TradesTableRow ? ((TradesTableRow) row).trade() : null;
                return trade != null ? CustomTradeCommissionColumn.withCurrency(amount(trade), trade.currency()) : null;
            }
        };
    }
}
