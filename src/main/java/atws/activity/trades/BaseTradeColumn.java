/*
 * Base class for one-caption trade table columns. Subclasses supply the display text for a
 * TradesTableRow, and the sort value defaults to that text. The nested view holder shows the text,
 * applies the column's alignment on each update, and passes extra width to FixedColumnTextView
 * cells.
 */
package atws.activity.trades;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.FixedColumnTextViewHolder;
import atws.shared.ui.table.IExtraWidthSupport;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import trades.Trade;

abstract public class BaseTradeColumn extends Column implements IMktDataColumn {
    public BaseTradeColumn(String id, int weight, int priority, String caption) {
        // Every trade column uses R.id.COLUMN_0 and a one-element caption array built from the
        // given caption.
        super(id, weight, priority, R.id.COLUMN_0, new String[]{caption});
        configurable(this);
    }

    public abstract String getTradeText(TradesTableRow row);

    public Object getTradeValueForSort(TradesTableRow row) {
        return getTradeText(row);
    }

    /**
     * Rows that are not TradesTableRow sort as null.
     */
    public Object getValueForSort(BaseTableRow row) {
        if (row instanceof TradesTableRow) {
            return getTradeValueForSort((TradesTableRow) row);
        } else {
            return null;
        }
    }

    public ViewHolder createViewHolder(View row) {
        int resourceId = cellResourceId();
        // Tags the row view for accessibility with the column's log id plus a ".cell" suffix.
        BaseUIUtil.accessabilityDescription(row, null, getIdForLogOrAqa() + ".cell");
        return new TradeViewHolder(row, resourceId, weight());
    }

    public class TradeViewHolder extends FixedColumnTextViewHolder implements IExtraWidthSupport {
        public TradeViewHolder(View row, int resourceId, int weight) {
            super(row, resourceId, weight);
        }
        public String getText(BaseTableRow row) {
            if (row instanceof TradesTableRow) {
                TradesTableRow tradeRow = (TradesTableRow) row;
                Trade trade = tradeRow.trade();
                // Rows of another type, or rows without a trade, show null text.
                if (trade != null) {
                    return getTradeText(tradeRow);
                }
            }
            return null;
        }
        public void update(BaseTableRow row) {
            super.update(row);
            // Gravity is re-applied after the base update on each call, so a reused view always
            // takes this column's alignment.
            textView().setGravity(BaseTradeColumn.this.align());
        }
        public void extraWidth(int extraWidth) {
            TextView tv = textView();
            // Only a FixedColumnTextView can take extra width; other text views ignore it.
            if (tv instanceof FixedColumnTextView) {
                ((FixedColumnTextView) tv).extraWidth(extraWidth);
            }
        }
	}
}
