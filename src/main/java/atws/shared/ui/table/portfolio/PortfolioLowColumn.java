/*
 * Defines the portfolio column for a position's low price, mirroring the high column:
 * configurable() and forPartition() differ only in page key and width. Position.low feeds ordinary
 * positions and Record.low feeds legs through the inherited getValue. The view holder sets an
 * accessibility description and prepares the text with PriceRenderer before the base update.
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

public class PortfolioLowColumn extends PortfolioMarketColumn {
    /**
     * Both widths are read from integer resources once, when the class initialises.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_low_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_low_width);

    public static Column configurable() {
        return Column.configurable(new PortfolioLowColumn("p.low", WEIGHT));
    }
    
    public static Column forPartition() {
        return Column.forPartition(new PortfolioLowColumn("pp.low", WEIGHT_PARTITION));
    }

    public PortfolioLowColumn(String outerPage, int weight) {
        super(outerPage, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.LOW) });
    }
    
    @Override
    public String getPositionValue(Position p) {
        return p.low();
    }
    
    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                String value = PortfolioLowColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "LOW_COLUMN");
                return value;
            }
            @Override
            public void update(BaseTableRow row, int pos) {
                TextView textView = textView();
                // prepare receives the row's cash price support together with getText(row), which
                // is "" when the row carries no position.
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));
                
                super.update(row, pos);
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LOW};
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.low();
    }
}
