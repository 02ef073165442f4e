/*
 * Portfolio table column for the ask price, read from a Position or a Record. Its view holder
 * prepares the price text view before each update and labels the cell for accessibility. The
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

public class PortfolioAskColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_ask_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_ask_width);

    public PortfolioAskColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.ASK) });
    }

    /**
     * Position and Record expose the ask through different accessors, ask() and askPrice().
     */
    public String getPositionValue(Position rec) {
        return rec.ask();
    }

    public String getRecordValue(Record rec) {
        return rec.askPrice();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            // PriceRenderer.prepare runs with the row's cash-price support and current text before
            // the base update, so the text view is set up for the price before the base holder
            // refreshes it.
            public void update(BaseTableRow row, final int recordColumn) {
                TextView t = textView();
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), t, getText(row));
                super.update(row, recordColumn);

            }

            @Override
            public String getValue(Position rec) {
                // Delegates to the column's getValue and reuses the result as the accessibility
                // description.
                String s = PortfolioAskColumn.this.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "ASK_COLUMN");
                return s;
            }
        };
    }

    public static Column configurable() {
        Column column = new PortfolioAskColumn("p.ask", WEIGHT);
        return Column.configurable(column);
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioAskColumn("pp.ask", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.ASK_PRICE };
    }
}
