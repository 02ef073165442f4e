/*
 * Defines the portfolio close column. It takes close from a Position or a Record and requests the
 * CLOSE market-data field. Its cell holder returns the enclosing column's value after passing it
 * to BaseUIUtil.accessabilityDescription, and it prepares PriceRenderer on each update. shortTitle
 * is not overridden, so the header falls back to the inherited one.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioCloseColumn extends PortfolioMarketColumn {
    public static final int WEIGHT = L.getInteger( R.integer.portfolio_close_width );
    public static final int WEIGHT_PARTITION = L.getInteger( R.integer.partition_portfolio_close_width );

    public PortfolioCloseColumn(String columnName_, int weight_) {
        super(columnName_, weight_, R.id.COLUMN_6, new String[] {L.getString(R.string.CLOSE)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.close();
    }

    public String getRecordValue(Record rec_) {
        return rec_.close();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {
        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight() ) {
            // The value shown is the enclosing column's getValue, reported with the CLOSE_COLUMN
            // key before it is returned.
            public String getValue(Position pos_) {
                String value_ = PortfolioCloseColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value_, "CLOSE_COLUMN");
                return value_;
            }

            // PriceRenderer.prepare is called before super.update, with the row's cash price
            // support, the text view and the current row text. PortfolioCalendarDaysToLtdColumn
            // does these two steps in the opposite order.
            public void update(BaseTableRow row_, int colIdx_) {
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row_), textView(), getText(row_));
                super.update(row_, colIdx_);
            }
        };
    }

    /**
     * The keys "p.close" and "pp.close" separate the configurable column from the partition
     * column, each with its own weight.
     */
    public static Column configurable() {
        return Column.configurable(new PortfolioCloseColumn("p.close", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioCloseColumn("pp.close", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.CLOSE}; }
}
