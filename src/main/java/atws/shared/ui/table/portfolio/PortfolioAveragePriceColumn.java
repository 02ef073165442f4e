/*
 * Portfolio column for average price, read from a Position or a Record. Its view holder prepares
 * the price text before each update and always asks for delayed display. It turns off value
 * highlighting and colours the text from the value itself unless a frozen colour applies. The
 * configurable and partition factories differ only in id and weight.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioAveragePriceColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_avg_price_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_avg_price_width);

    public String shortTitle() {
        return L.getString(R.string.AVG_PX);
    }

    public PortfolioAveragePriceColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.AVG_PRICE) });
    }

    public String getPositionValue(Position rec) {
        return rec.avgPrice();
    }

    public String getRecordValue(Record rec) {
        return rec.averagePrice();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            // The text view is prepared with the row's cash-price support before the base update
            // refreshes it.
            public void update(BaseTableRow row, final int recordColumn) {
                TextView t = textView();
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), t, getText(row));
                super.update(row, recordColumn);
            }

            public boolean forceDelayedDisplay() {
                return true;
            }

            // Both highlight hooks return false, so neither background nor foreground highlighting
            // applies to value changes in this column.
            public boolean highlightBackgroundValue() {
                return false;
            }

            public boolean highlightForegroundValue() {
                return false;
            }

            public int getFgColor(BaseTableRow row) {
                // Integer.MAX_VALUE is the sentinel for no frozen colour. Only then is the colour
                // derived from the cell's text through getMarketTextColor; otherwise the frozen
                // colour is returned as is.
                int col = frozenColorIfNeeded(row);
                if (col == Integer.MAX_VALUE) {
                    col = BaseUIUtil.getMarketTextColor(getText(row), context());
                }
                return col;
            }

            public String getValue(Position rec) {
                // The same string serves as both the cell value and its accessibility description.
                String s = PortfolioAveragePriceColumn.this.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "AVG_PRICE_COLUMN");
                return s;
            }
        };
    }

    public static Column configurable() {
        Column column = new PortfolioAveragePriceColumn("p.avg.price", WEIGHT);
        return Column.configurable(column);
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioAveragePriceColumn("pp.avg.price", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.AVERAGE_PRICE };
    }
}
