package atws.activity.trades;

import amc.datamodel.trades.TradeDetailsUtils;
import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import trades.Trade;

/** Commission of the trade with its currency ("1.25 USD"); blank when the server sent none. */
public class CustomTradeCommissionColumn extends Column implements IMktDataColumn {
    public CustomTradeCommissionColumn() {
        super("t.co", 25, Gravity.END, R.id.COLUMN_1, L.getString(R.string.COMMISSION));
        cellLayoutId(R.layout.custom_trade_text_cell);
        headerCellLayoutId(R.layout.trades_new_header_cell);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{11, 12};
    }

    /** "amount currency", or the amount alone without a currency (as the trade details format it); null for no amount. */
    static String withCurrency(Double amount, String currency) {
        String text = TradeDetailsUtils.formatDouble(amount);
        if (text == null) {
            return null;
        }
        return BaseUtils.isNotNull(currency) ? text + " " + currency : text;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new TextColumnViewHolder(view, resourceId()) {
            @Override
            public String getText(BaseTableRow row) {
                Trade trade = row instanceof TradesTableRow ? ((TradesTableRow) row).trade() : null;
                return trade != null ? withCurrency(trade.comission(), trade.currency()) : null;
            }
        };
    }
}
