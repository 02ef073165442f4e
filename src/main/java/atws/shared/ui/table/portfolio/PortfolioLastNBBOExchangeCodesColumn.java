/*
 * Defines the portfolio column for the last NBBO exchange codes, taken from
 * Position.lastNBBOExchangeCodes or, for legs, Record.lastNBBOExchangeCodes. Rendering is left to
 * NBBOExchangeCodesPortfolioViewHolder; this class only supplies the value through
 * getPortfolioValue and tags it for accessibility.
 */
package atws.shared.ui.table.portfolio;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.NBBOExchangeCodesPortfolioViewHolder;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioLastNBBOExchangeCodesColumn extends PortfolioMarketColumn {
    /**
     * Widths reuse the last size column's integer resources; the partition width is the variant
     * with the _port suffix.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_last_size_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_last_size_width_port);

    public static Column configurable() {
        return Column.configurable(new PortfolioLastNBBOExchangeCodesColumn("p.lst.nbbo.ec", WEIGHT));
    }
    public static Column forPartition() {
        return Column.forPartition(new PortfolioLastNBBOExchangeCodesColumn("pp.lst.nbbo.ec", WEIGHT_PARTITION));
    }
    public PortfolioLastNBBOExchangeCodesColumn(String outerPage, int weight) {
        super(outerPage, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.LAST_NBBO_EXCHANGE_CODES) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.LST_EX);
    }

    @Override
    public String getPositionValue(Position p) {
        return p.lastNBBOExchangeCodes();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        // Unlike the sibling columns, this holder has no update override, so the NBBO holder's own
        // update logic applies unchanged.
        return new NBBOExchangeCodesPortfolioViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getPortfolioValue(Position position) {
                String value = PortfolioLastNBBOExchangeCodesColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "LAST_NBBO_COLUMN");
                return value;
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        // Two fields are declared, the exchange codes and BBO_EXCHANGE_MAP, so any consumer of
        // getMktDataField sees both for this single column.
        return new Integer[]{MktDataField.LAST_NBBO_EXCHANGE_CODES, MktDataField.BBO_EXCHANGE_MAP};
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.lastNBBOExchangeCodes();
    }
}
