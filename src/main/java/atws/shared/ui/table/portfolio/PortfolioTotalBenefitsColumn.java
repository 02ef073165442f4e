/*
 * Defines the portfolio table column that shows total benefits, read from a Position or a Record.
 * It subscribes only to the TOTAL_BENEFITS field. It has a long title and a short title. Each
 * update first prepares the price renderer on the cell's text view with the row's cash price
 * support and current text. It then delegates to the base holder. The configurable and partition
 * variants use keys "p.total.bfts" and "pp.total.bfts".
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

public class PortfolioTotalBenefitsColumn extends PortfolioMarketColumn {

    /**
     * The width comes from the ask column's integer resources, so changes to those resources also
     * affect this column.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_ask_width);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_ask_width);

    public PortfolioTotalBenefitsColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.TOTAL_BENEFITS) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.TOTAL_BENEFITS_SHORT);
    }

    @Override
    public String getPositionValue(Position position) {
        return position.totalBenefits();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.totalBenefits();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // The qualified call reaches the column's getValue. Calling getValue unqualified
                // would resolve to this method and recurse.
                String v = PortfolioTotalBenefitsColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "TOTAL_BENEFITS_COLUMN");
                return v;
            }

            public void update(final BaseTableRow row, final int position) {
                TextView tv = textView();
                // The text view is prepared before super.update, so the renderer setup is in place
                // when the base holder refreshes the cell.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), tv, getText(row));
                super.update(row, position);
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioTotalBenefitsColumn("p.total.bfts", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioTotalBenefitsColumn("pp.total.bfts", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.TOTAL_BENEFITS };
    }
}
