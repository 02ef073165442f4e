/*
 * Portfolio "Last Size" column in configurable and partition variants differing in name and width.
 * It requests LAST_SIZE market data, takes values from the position's or record's last size, has a
 * short title, and its view holder sets an accessibility description from each value.
 */
package atws.activity.portfolio;

import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioLastSizeColumn extends PortfolioMarketColumn {

    public static Column configurable() {
        return Column.configurable(new PortfolioLastSizeColumn("p.lst.sz", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioLastSizeColumn("pp.lst.sz", WEIGHT_PARTITION));
    }

    public PortfolioLastSizeColumn(String name, int weight) {
        super(name, weight, R.id.COLUMN_6, new String[]{L.getString(R.string.LAST_SIZE)});
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LAST_SIZE};
    }

    @Override
    public String getPositionValue(Position position) {
        return position.lastSize();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.lastSize();
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.LAST_SZ);
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        // Only the value lookup is overridden, adding the accessibility description; rendering
        // stays with the base holder.
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                String value = PortfolioLastSizeColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(view, value, "LAST_SIZE_COLUMN");
                return value;
            }
        };
    }

    /**
     * Widths are read from resources when the class is loaded.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_last_size_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_last_size_width_port);
}
