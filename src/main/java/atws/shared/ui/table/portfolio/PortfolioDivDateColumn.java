/*
 * Defines the portfolio table column that shows a position's dividend date, with a configurable
 * variant and a partition variant that differ only in their page key and width resource. Text
 * comes from PortfolioMarketColumn.getValue, which reads the position's dividendDate for ordinary
 * positions and the record's exDate for legs. The view holder labels the cell for accessibility
 * and prepares it through PriceRenderer before the base update runs.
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

public class PortfolioDivDateColumn extends PortfolioMarketColumn {
    /**
     * Widths are read once from integer resources when the class initialises; WEIGHT_PARTITION
     * serves the partition layout.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_dividend_date_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_dividend_date_width);

    public static Column configurable() {
        return Column.configurable(new PortfolioDivDateColumn("p.dvdnd.date", WEIGHT));
    }
    
    public static Column forPartition() {
        return Column.forPartition(new PortfolioDivDateColumn("pp.dvdnd.date", WEIGHT_PARTITION));
    }

    public PortfolioDivDateColumn(String outerPage, int weight) {
        super(outerPage, weight, R.id.div_date, new String[]{ L.getString(R.string.DIVIDEND_DATE)});
    }

    @Override
    public String getPositionValue(Position p) {
        return p.dividendDate();
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.DIVIDEND_DATE_SHORT);
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                // Calling the outer getValue keeps leg handling in one place, and each fetch also
                // sets the value as the cell's accessibility description.
                String value = PortfolioDivDateColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "DIV_DATE_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int pos) {
                TextView textView = textView();
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));

                super.update(row, pos);
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.EX_DATE};
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.exDate();
    }

}
