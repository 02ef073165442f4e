/*
 * Portfolio table column for ask size, read from a Position or a Record and tied to the ask size
 * market data field. Its view holder mirrors the displayed text into the cell's accessibility
 * description.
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

public class PortfolioAskSizeColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_ask_size_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_ask_size_width);

    public String shortTitle() {
        return L.getString(R.string.ASK_SZ);
    }

    public PortfolioAskSizeColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.ASK_SIZE) });
    }

    /**
     * Position and Record both expose askSize(), so both paths read an accessor of the same name.
     */
    public String getPositionValue(Position rec) {
        return rec.askSize();
    }

    public String getRecordValue(Record rec) {
        return rec.askSize();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(Position rec) {
                // Delegates to the column's getValue so the accessibility text matches the
                // displayed value.
                String s = PortfolioAskSizeColumn.this.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "ASK_SIZE_COLUMN");
                return s;
            }
        };
    }

    public static Column configurable() {
        Column column = new PortfolioAskSizeColumn("p.ask.sz", WEIGHT);
        return Column.configurable(column);
    }

    /**
     * The partition variant differs from the configurable one only in id and weight resource.
     */
    public static Column forPartition() {
        return Column.forPartition(new PortfolioAskSizeColumn("pp.ask.sz", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.ASK_SIZE };
    }
}
