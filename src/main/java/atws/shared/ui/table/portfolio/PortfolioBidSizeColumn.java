/*
 * Defines the portfolio column for bid size, read from a Position or a Record and backed by the
 * single BID_SIZE market-data field. Its cell holder takes the text from the enclosing column and
 * passes it to BaseUIUtil.accessabilityDescription before showing it.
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

public class PortfolioBidSizeColumn extends PortfolioMarketColumn {

    /**
     * Both weights are loaded from integer resources when the class initializes. configurable uses
     * WEIGHT and forPartition uses WEIGHT_PARTITION.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_bid_size_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_bid_size_width);

    @Override public String shortTitle() {
        return L.getString( R.string.BID_SZ );
    }

    public PortfolioBidSizeColumn(String columnName_, int weight_) {
        super(columnName_, weight_, R.id.COLUMN_6, new String[] {L.getString(R.string.BID_SIZE)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.bidSize();
    }

    public String getRecordValue(Record rec_) {
        return rec_.bidSize();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {
        // The cell text comes from the enclosing column's getValue. The same string is handed to
        // BaseUIUtil.accessabilityDescription with the BID_SIZE_COLUMN key and then returned.
        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight() ) {
            public String getValue(Position pos_) {
                String value_ = PortfolioBidSizeColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value_, "BID_SIZE_COLUMN");
                return value_;
            }
        };
    }

    /**
     * The keys "p.bid.sz" and "pp.bid.sz" differ only by their prefix, which keeps the
     * configurable column apart from the partition one.
     */
    public static Column configurable() {
        return Column.configurable(new PortfolioBidSizeColumn("p.bid.sz", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioBidSizeColumn(
                "pp.bid.sz", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.BID_SIZE}; }
}
