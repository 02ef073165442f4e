/*
 * Defines the portfolio table column that shows volume, read from a Position or a Record. It
 * subscribes only to the VOLUME market data field. The column has a full title and a short title.
 * Its holder overrides getValue only to attach an accessibility description, so drawing and
 * colouring stay with the base holder. The configurable variant uses key "p.volume" and the
 * partition variant uses "pp.volume", and each reads its own width resource.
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

public class PortfolioVolumeColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_volume_width);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_volume_width);

    public PortfolioVolumeColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.VOLUME) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.VOL);
    }

    @Override
    public String getPositionValue(Position position) {
        return position.volume();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.volume();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // Qualifying with PortfolioVolumeColumn.this reaches the column's getValue. An
                // unqualified call would recurse into this method.
                String v = PortfolioVolumeColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "VOLUME_COLUMN");
                return v;
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioVolumeColumn("p.volume", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioVolumeColumn("pp.volume", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.VOLUME };
    }
}
