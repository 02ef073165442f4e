/*
 * Defines the portfolio column for a position's high price, built by configurable() or
 * forPartition() with their own page keys and widths. Values come from Position.high or, for leg
 * positions, from Record.high via the inherited getValue. The view holder sets each value as the
 * cell's accessibility description, then PriceRenderer prepares the text view before the base
 * update runs.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioHighColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_high_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_high_width);

    public static Column configurable() {
        return Column.configurable(new PortfolioHighColumn("p.high", WEIGHT));
    }
    
    public static Column forPartition() {
        return Column.forPartition(new PortfolioHighColumn("pp.high", WEIGHT_PARTITION));
    }
    
    public PortfolioHighColumn(String outerPage, int weight) {
        // The cell uses the COLUMN_6 id, which the low, in-the-money and last NBBO exchange code
        // columns also use.
        super(outerPage, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.HIGH) });
    }

    @Override
    public String getPositionValue(Position p) {
        return p.high();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                String value = PortfolioHighColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "HIGH_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int pos) {
                TextView textView = textView();
                // getText returns "" for rows that are not portfolio rows or are auxiliary, so
                // prepare gets an empty string there instead of a price.
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));

                super.update(row, pos);
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.HIGH};
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.high();
    }
}
