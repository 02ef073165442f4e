/*
 * Portfolio table column for average daily volume, read from a Position through avgDailyVol or
 * from a Record through avgDailyVolume, and tied to the matching market data field.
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

public class PortfolioAvgDailyVolumeColumn extends PortfolioMarketColumn {
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_avg_daily_volume_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_avg_daily_volume_width);

    /**
     * The short title is the abbreviated label, while the constructor passes the full name as the
     * column's title.
     */
    public String shortTitle() {
        return L.getString(R.string.AVG_VOL);
    }

    public PortfolioAvgDailyVolumeColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.AVG_DAILY_VOLUME) });
    }

    public String getPositionValue(Position rec) {
        return rec.avgDailyVol();
    }

    public String getRecordValue(Record rec) {
        return rec.avgDailyVolume();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        // The holder only adds an accessibility description built from the column's value;
        // everything else in the display comes from the base holder.
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(Position rec) {
                String s = PortfolioAvgDailyVolumeColumn.this.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "AVG_DLY_VOLUME_COLUMN");
                return s;
            }
        };
    }

    /**
     * The configurable and partition factories differ only in id and weight resource, and each
     * call builds a new column instance.
     */
    public static Column configurable() {
        Column column = new PortfolioAvgDailyVolumeColumn("p.avg.vol", WEIGHT);
        return Column.configurable(column);
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioAvgDailyVolumeColumn("pp.avg.vol", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.AVG_DAILY_VOLUME };
    }
}
