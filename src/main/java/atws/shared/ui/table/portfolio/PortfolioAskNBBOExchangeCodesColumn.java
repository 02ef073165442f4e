/*
 * Portfolio column listing the exchange codes behind the ask NBBO, read from a Position or a
 * Record. It depends on two market data fields, the ask NBBO exchange codes and the BBO exchange
 * map. It builds its cell with the shared NBBO exchange-code view holder. The configurable and
 * partition factories differ only in id and weight.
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

public class PortfolioAskNBBOExchangeCodesColumn extends PortfolioMarketColumn {
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_last_size_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_last_size_width_port);

    public String shortTitle() {
        return L.getString(R.string.ASK_EX);
    }

    public PortfolioAskNBBOExchangeCodesColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.ASK_NBBO_EXCHANGE_CODES) });
    }

    public String getPositionValue(Position rec) {
        return rec.askNBBOExchangeCodes();
    }

    public String getRecordValue(Record rec) {
        return rec.askNBBOExchangeCodes();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View view) {
        return new NBBOExchangeCodesPortfolioViewHolder(view, cellResourceId(), weight()) {

            @Override
            public String getValue(Position rec) {
                // Unlike the sibling columns, this keeps the holder's own getValue result through
                // super and only attaches it as the accessibility description.
                String s = super.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "ASK_NBBO_COLUMN");
                return s;
            }

            @Override
            public String getPortfolioValue(Position rec) {
                // Feeds the column's value for the position into the NBBO holder.
                return PortfolioAskNBBOExchangeCodesColumn.this.getValue(rec);
            }
        };
    }

    public static Column configurable() {
        Column column = new PortfolioAskNBBOExchangeCodesColumn("p.ask.nbbo.ec", WEIGHT);
        return Column.configurable(column);
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioAskNBBOExchangeCodesColumn("pp.ask.nbbo.ec", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() {
        // Both fields are listed, so the column depends on the exchange map as well as on the
        // codes themselves.
        return new Integer[] { MktDataField.ASK_NBBO_EXCHANGE_CODES, MktDataField.BBO_EXCHANGE_MAP };
    }
}
