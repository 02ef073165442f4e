/*
 * Portfolio "Last" price column, created in a configurable and a partition variant that differ
 * only in name and width. Cell values come from the position's or record's last price, and the
 * column requests last price and ticker market data. Its view holder sets an accessibility
 * description from each value and, on update, applies cash price formatting, frozen decoration and
 * a tick direction mark before the base update.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.CommonPortfolioRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioLastColumn extends PortfolioMarketColumn {

    public static Column configurable() {
        return Column.configurable(new PortfolioLastColumn("p.lst", WEIGHT));

    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioLastColumn("pp.lst", WEIGHT_PARTITION));
    }

    public PortfolioLastColumn(String name, int weight) {
        super(name, weight, R.id.column_1, new String[]{L.getString(R.string.LAST)});
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LAST_PRICE, MktDataField.TICKER};
    }

    @Override
    public String getPositionValue(Position position) {
        return position.lastPrice();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.lastPrice();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {

            @Override
            public String getValue(Position position) {
                String value = PortfolioLastColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(view, value, "LAST_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow tableRow, int newVpPosition) {
                TextView tv = textView();
                // Rendering is prepared before super.update; a row without a position gets tick
                // direction 0.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(tableRow), tv, getText(tableRow));
                PriceRenderer.prepareFrozenDecorationIfNeeded(tv, newVpPosition);
                Position position = ((CommonPortfolioRow) tableRow).position();
                PriceRenderer.prepareTickDecorationIfNeeded(tv, position != null ? position.tickerDirection() : 0);
                super.update(tableRow, newVpPosition);
            }

            @Override
            public boolean preserveHaltedColor() {
                // Returns true for preserveHaltedColor.
                return true;
            }
        };
    }

    /**
     * Widths are read from resources when the class is loaded.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_last_width_port);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_last_width_port);
}
