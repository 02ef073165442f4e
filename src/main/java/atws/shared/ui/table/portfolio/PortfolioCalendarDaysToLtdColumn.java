/*
 * Defines the portfolio column for calendar days to LTD, read from a Position or a Record and
 * backed by the CALENDAR_DAYS_TO_LTD market-data field. Its cell holder returns the enclosing
 * column's value after passing it to BaseUIUtil.accessabilityDescription. On each update it first
 * runs the base update, then prepares the text view with PriceRenderer. Both factory methods use
 * the same WEIGHT.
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

public class PortfolioCalendarDaysToLtdColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_calendar_day_to_ltd_weight);

    @Override public String shortTitle() {
        return L.getString( R.string.CALENDAR_DAYS_TO_LTD_SHORT );
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.CALENDAR_DAYS_TO_LTD}; }

    public PortfolioCalendarDaysToLtdColumn(String columnName_, int weight_) {
        // The single header string is the long title; shortTitle supplies the short one.
        super(columnName_, weight_, R.id.column_1, new String[] {L.getString(R.string.CALENDAR_DAYS_TO_LTD_LONG)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.calendarDaysToLtd();
    }

    public String getRecordValue(Record rec_) {
        return rec_.calendarDaysToLtd();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {

        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight()) {

            @Override public String getValue(Position pos_) {
                String value = PortfolioCalendarDaysToLtdColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value, "CALENDAR_DAYS_TO_LTD_COLUMN");
                return value;
            }

            // This order is the reverse of PortfolioCloseColumn and the other price columns here.
            // super.update runs first, and only then does PriceRenderer.prepare get the row's cash
            // price support, the text view and the row text.
            @Override public void update(BaseTableRow row_, int colIdx_) {
                super.update(row_, colIdx_);
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row_), textView(), getText(row_));
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioCalendarDaysToLtdColumn("p.cldr.days", WEIGHT));
    }

    /**
     * The partition key is "pp.cldr.days", but it uses the same WEIGHT as the configurable column,
     * because this class defines no partition weight.
     */
    public static Column forPartition() {
        return Column.forPartition(new PortfolioCalendarDaysToLtdColumn("pp.cldr.days", WEIGHT));
    }
}
