/*
 * Portfolio table column for market value, read either from a Position or from a Record, and tied
 * to the market value data field. Its view holder mirrors the displayed text into the cell's
 * accessibility description. The configurable and partition factories differ only in id and
 * weight.
 */
package atws.shared.ui.table.portfolio;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import control.Record;

import lang.CL;

import mktdata.MktDataField;

import portfolio.Position;

public class MarketValueColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_market_value_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_market_value_width);

    public String shortTitle() {
        return CL.get(CL.MV);
    }

    public MarketValueColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.MARKET_VALUE) });
    }

    public String getPositionValue(Position rec) {
        return rec.marketValue();
    }

    public String getRecordValue(Record rec) {
        return rec.marketValue();
    }

    /**
     * The holder's getValue delegates to the column's getValue and reuses that same string as the
     * view's accessibility description, so screen readers hear exactly what is shown.
     */
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(Position rec) {
                String s = MarketValueColumn.this.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "MARKET_VALUE_COLUMN");
                return s;
            }
        };
    }

    public static Column configurable() {
        Column column = new MarketValueColumn("p.mkt.val", WEIGHT);
        return Column.configurable(column);
    }

    /**
     * The partition variant has its own id and the partition-specific weight resource.
     */
    public static Column forPartition() {
        return Column.forPartition(new MarketValueColumn("pp.mkt.val", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.MARKET_VALUE };
    }
}
