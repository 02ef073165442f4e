/*
 * Supplies the dividend yield column of the portfolio table in two flavours: configurable(), keyed
 * "p.dvdnd.yld" with WEIGHT, and forPartition(), keyed "pp.dvdnd.yld" with WEIGHT_PARTITION.
 * Ordinary positions report dividendYield directly. Legs fall back to their Record's dividendYield
 * through the inherited getValue, which gives "" for a leg with no record.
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

public class PortfolioDivYieldColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_dividend_yield_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_dividend_yield_width);

    public static Column configurable() {
        return Column.configurable(new PortfolioDivYieldColumn("p.dvdnd.yld", WEIGHT));
    }
    
    public static Column forPartition() {
        return Column.forPartition(new PortfolioDivYieldColumn("pp.dvdnd.yld", WEIGHT_PARTITION));
    }
    
    public PortfolioDivYieldColumn(String outerPage, int weight) {
        // The cell is bound to the generic COLUMN_4 view id, unlike the dividend date column's
        // dedicated id; the single title is the full header, and shortTitle supplies the compact
        // one.
        super(outerPage, weight, R.id.COLUMN_4, new String[] { L.getString(R.string.DIVIDEND_YIELD) });
    }

    @Override
    public String getPositionValue(Position p) {
        return p.dividendYield();
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.DIVIDEND_YIELD_SHORT);
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                String value = PortfolioDivYieldColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "DIV_YIELD_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int pos) {
                TextView textView = textView();
                // PriceRenderer.prepare receives the row's cash price support and the same text
                // getText returns, which is "" for rows with no position, and it runs before the
                // base update.
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));

                super.update(row, pos);
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.DIVIDEND_YIELD};
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.dividendYield();
    }
}
