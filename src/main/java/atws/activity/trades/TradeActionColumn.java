/*
 * Trade table column showing the short action name for the trade's side, coloured with the row's
 * side color. It sorts as strings on the raw side value and declares market data field 2.
 */
package atws.activity.trades;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.sort.Sorter;

import control.Side;

import trades.Trade;

public class TradeActionColumn extends BaseTradeColumn {
	public static final int WEIGTH = L.getInteger(R.integer.trade_action_column_weight);
	public TradeActionColumn() {
		super("t.ac", WEIGTH, 5, L.getString(R.string.ACTION));
		cellLayoutId(R.layout.trade_row_action_column);
		cellResourceId(R.id.action_text_field);
		sorter(Sorter.STRING_SORTER);
		
	}

    public String getTradeText(TradesTableRow row) {
        Trade trade = row.trade();
        // A null trade or side yields null text; otherwise Side.get maps the raw side to the Side
        // whose short action name is shown.
        Side side = (trade != null && trade.side() != null) ? Side.get(trade.side()) : null;
        return side != null ? side.tradeActionNameShort() : null;
    }

    @Override
    public Object getTradeValueForSort(TradesTableRow row) {
        Trade trade = row.trade();
        // Sorting uses the raw side's string form rather than the localized label.
        return (trade != null && trade.side() != null) ? trade.side().toString() : null;
    }

    public ViewHolder createViewHolder(View view) {
        int resourceId = cellResourceId();
        return new TradeViewHolder(view, resourceId, weight()) {
	        @Override
	        public void update(BaseTableRow row) {
	            super.update(row);
	            if (row instanceof TradesTableRow) {
	                TradesTableRow tradeRow = (TradesTableRow) row;
	                Trade trade = tradeRow.trade();
	                if (trade != null) {
	                    // The color is set on each update for rows with a trade, after the base
	                    // update has written the text.
	                    int col = tradeRow.getSideColor(view.getContext());
	                    TextView textView = (TextView) textView();
	                    textView.setTextColor(col);
	                }
	            }
	        }
        };
	}

    @Override
    public Integer[] getMktDataField() {
    	return new Integer[]{2};
    }
}
