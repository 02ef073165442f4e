/*
 * Defines the portfolio table column that shows the optimal action. It has a long header title and
 * a short header title. Both variants are built from the same constructor: a configurable one
 * keyed "p.opt.act" and a partition one keyed "pp.opt.act". Values are read from a Position or a
 * Record, and the only market data field requested is OPTIMAL_ACTION. Each update first prepares
 * the price renderer on the cell's text view. It then hands control to the base holder.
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

public class PortfolioOptimalActionColumn extends PortfolioMarketColumn {

    /**
     * The width reads the ask column's integer resources, so editing those resources also resizes
     * this column.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_ask_width);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_ask_width);

    public PortfolioOptimalActionColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.OPTIMAL_ACTION) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.OPTIMAL_ACTION_SHORT);
    }

    @Override
    public String getPositionValue(Position position) {
        return position.optimalAction();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.optimalAction();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // The qualified call reaches the column's getValue. Calling getValue unqualified
                // here would invoke this same override and recurse.
                String v = PortfolioOptimalActionColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "OPTIMAL_ACTION_COLUMN");
                return v;
            }

            public void update(final BaseTableRow row, final int position) {
                TextView tv = textView();
                // Renderer preparation comes before super.update, so the text view is configured
                // with the row's cash price support before the base holder refreshes it.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), tv, getText(row));
                super.update(row, position);
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioOptimalActionColumn("p.opt.act", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioOptimalActionColumn("pp.opt.act", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.OPTIMAL_ACTION };
    }
}
