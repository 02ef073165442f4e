/*
 * Defines the portfolio table column that shows time value as a percentage, read from a Position
 * or a Record. It subscribes only to TIME_VALUE_PERCENT. The column has a full title and a short
 * title. Its holder overrides only getValue, which adds an accessibility description. Rendering
 * and colouring stay with the base holder. The configurable and partition variants differ only in
 * their keys, "p.time.val.pct" and "pp.time.val.pct".
 */
package atws.shared.ui.table.portfolio;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioTimeValuePercentColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.time_value_column_weight);
    /**
     * Both constants read the same resource, so the configurable and partition variants always get
     * equal weights.
     */
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.time_value_column_weight);

    public PortfolioTimeValuePercentColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_4, new String[] { L.getString(R.string.TIME_VALUE_PCT_FULL) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.TIME_VALUE_PCT);
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // Qualifying with the outer class reaches the column's getValue. An unqualified
                // call would invoke this override again.
                String v = PortfolioTimeValuePercentColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "PORTFOLIO_TIME_VALUE_COLUMN");
                return v;
            }
        };
    }

    @Override
    public String getPositionValue(Position position) {
        return position.timeValuePercent();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.timeValuePercent();
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.TIME_VALUE_PERCENT };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioTimeValuePercentColumn("p.time.val.pct", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioTimeValuePercentColumn("pp.time.val.pct", WEIGHT_PARTITION));
    }
}
