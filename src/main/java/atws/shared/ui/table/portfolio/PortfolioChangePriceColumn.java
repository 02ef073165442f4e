/*
 * Defines the portfolio change column. The cell shows the formatted change price from a Position
 * or a Record, while price rendering is prepared from the raw change price of the row's Position.
 * Foreground colors use the frozen-color check and fall back to BaseUIUtil.getMarketTextColor on
 * the text, or to the inherited show-mode color. Market data comes from the CHANGE_PRICE field.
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

public class PortfolioChangePriceColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_change_price_width_port);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_change_price_width_port);

    @Override public String shortTitle() {
        return L.getString( R.string.CHANGE );
    }

    public PortfolioChangePriceColumn(String columnName_, int weight_) {
        super(columnName_, weight_, R.id.COLUMN_3, new String[] {L.getString(R.string.CHANGE_FULL)} );
    }

    /**
     * The cell shows this formatted form. The unformatted changePrice is used only to prepare
     * PriceRenderer in the holder.
     */
    public String getPositionValue(Position pos_) {
        return pos_.changePriceFormatted();
    }
    public String getRecordValue(Record rec_) {
        return rec_.changePriceFormatted();
    }


    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {

        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight()) {

            public String getValue( Position pos_ ) {
                String value_ = PortfolioChangePriceColumn.this.getValue( pos_ );
                BaseUIUtil.accessabilityDescription( cellView_, value_, "CHANGE_PRICE_COLUMN" );
                return value_;
            }

            // When frozenColorIfNeeded returns Integer.MAX_VALUE there is no frozen color, and the
            // color is picked from the shown text. Any other value is the frozen color and is used
            // directly.
            public int getFgColor(BaseTableRow row_) {
                int fg_ = frozenColorIfNeeded( row_ );
                return fg_ == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor( getText( row_ ), context() ) : fg_;
            }

            // PriceRenderer.prepare runs before super.update. It is given the raw change price,
            // not the formatted cell text, so it sees the unformatted number.
            public void update(BaseTableRow row_, int colIdx_) {
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row_), textView(), getChangeValue(row_));
                super.update(row_, colIdx_);
            }

            // This looks up the row's Position. A row without one yields "", so PriceRenderer
            // never receives a null string from this helper.
            private String getChangeValue( BaseTableRow row_ ) {
                Position position_ = PortfolioMarketColumn.getTableRowPosition( row_ );
                return position_ == null ? "" : position_.changePrice();
            }

            // This uses the same MAX_VALUE check as getFgColor, but the fallback is the inherited
            // show-mode color for fgColor_.
            public int showModeFgColor(BaseTableRow row_, int fgColor_) {
                int fg_ = frozenColorIfNeeded(row_);
                return fg_ == Integer.MAX_VALUE ? super.showModeFgColor(row_, fgColor_) : fg_;
            }
        };
    }

    /**
     * The keys "p.ch" and "pp.ch" pair with WEIGHT and WEIGHT_PARTITION respectively.
     */
    public static Column configurable() {
        return Column.configurable(new PortfolioChangePriceColumn("p.ch", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioChangePriceColumn("pp.ch", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.CHANGE_PRICE}; }
}
