/*
 * Defines the daily P&L column, read from a Position or a Record and backed by the DAILY_PNL
 * market-data field. The header label and the column name are both localized strings. The cell
 * holder picks its foreground and show-mode colors through the frozen-color check. If no frozen
 * color applies, it falls back to BaseUIUtil.getMarketTextColor or to the inherited show-mode
 * color.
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

public class PortfolioDailyPnlColumn extends PortfolioMarketColumn {
    public static final int WEIGHT = L.getInteger( R.integer.portfolio_dpnl_width_port );
    public static final int WEIGHT_PARTITION = L.getInteger( R.integer.partition_portfolio_dpnl_width_port );

    public PortfolioDailyPnlColumn(String columnName_, int weight_) {
        // DAILY_P_L serves as the single header entry here and also as the value columnName
        // returns below.
        super(columnName_, weight_, R.id.COLUMN_6, new String[] {L.getString(R.string.DAILY_P_L)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.dailyPnl();
    }

    public String getRecordValue(Record rec_) {
        return rec_.dailyPnl();
    }

    /**
     * shortTitle returns the DAILY_P_L_HEADER label. columnName returns the localized DAILY_P_L
     * string whatever name the constructor received.
     */
    public String shortTitle() {
        return L.getString( R.string.DAILY_P_L_HEADER );
    }

    public String columnName() { return L.getString( R.string.DAILY_P_L ); }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {
        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight()) {
            public String getValue(Position pos_) {
                String value_ = PortfolioDailyPnlColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value_, "DAILY_PNL_COLUMN");
                return value_;
            }

            // When frozenColorIfNeeded returns Integer.MAX_VALUE, the inherited show-mode color
            // for fgColor_ is used; any other value overrides it.
            public int showModeFgColor(BaseTableRow row_, int fgColor_) {
                int fg_ = frozenColorIfNeeded( row_ );
                return fg_ == Integer.MAX_VALUE ? super.showModeFgColor(row_, fgColor_) : fg_;
            }

            // This uses the same marker check, but with no frozen color the color is derived from
            // the shown text by getMarketTextColor.
            public int getFgColor(BaseTableRow row_) {
                int fg_ = frozenColorIfNeeded( row_ );
                return fg_ == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor( getText( row_ ), context() ) : fg_;
            }
        };
    }

    /**
     * The keys "p.daily.pnl" and "pp.daily.pnl" pair with WEIGHT and WEIGHT_PARTITION.
     */
    public static Column configurable() {
        return Column.configurable( new PortfolioDailyPnlColumn( "p.daily.pnl", WEIGHT ) );
    }

    public static Column forPartition() {
        return Column.forPartition( new PortfolioDailyPnlColumn( "pp.daily.pnl", WEIGHT_PARTITION ) );
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.DAILY_PNL}; }
}
