/*
 * Defines the portfolio column for percent change of a Position or a Record, driven by the
 * CHANGE_PERCENT market-data field. Its cell holder picks colors in two steps. A frozen color from
 * frozenColorIfNeeded wins when there is one. Otherwise the color comes from
 * BaseUIUtil.getMarketTextColor applied to the cell text, or, in show mode, from the inherited
 * show-mode color.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioChangePercentColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_change_percent_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_change_percent_width);

    @Override public String shortTitle() {
        return L.getString( R.string.PCT_CHANGE );
    }

    public PortfolioChangePercentColumn(String columnName_, int weight_) {
        super(columnName_, weight_, R.id.COLUMN_4, new String[] {L.getString(R.string.PCT_CHANGE_FULL)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.changePercent();
    }

    public String getRecordValue(Record rec_) {
        return rec_.changePercent();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {

        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight()) {

            public String getValue( Position pos_ ) {
                String value_ = PortfolioChangePercentColumn.this.getValue( pos_ );
                BaseUIUtil.accessabilityDescription( cellView_, value_, "CHANGE_PERCENT_COLUMN" );
                return value_;
            }

            // Integer.MAX_VALUE from frozenColorIfNeeded is the marker for no frozen color. For
            // such a row the result is getMarketTextColor(getText(row_), context()); any other
            // value is returned as it is.
            public int getFgColor(BaseTableRow row_) {
                int fg_ = frozenColorIfNeeded( row_ );
                return fg_ == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor( getText( row_ ), context() ) : fg_;
            }

            // This uses the same MAX_VALUE check as getFgColor, but the fallback is the inherited
            // show-mode color for the given fgColor_, not the text-based color.
            public int showModeFgColor(BaseTableRow row_, int fgColor_) {
                int fg_ = frozenColorIfNeeded(row_);
                return fg_ == Integer.MAX_VALUE ? super.showModeFgColor(row_, fgColor_) : fg_;
            }
        };
    }

    /**
     * The configurable table gets "p.ch.pct" with WEIGHT, and the partition view gets "pp.ch.pct"
     * with WEIGHT_PARTITION.
     */
    public static Column configurable() {
        return Column.configurable(new PortfolioChangePercentColumn("p.ch.pct", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioChangePercentColumn("pp.ch.pct", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.CHANGE_PERCENT}; }
}
