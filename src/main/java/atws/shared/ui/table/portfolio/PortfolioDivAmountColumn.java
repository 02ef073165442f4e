/*
 * Defines the dividend amount column, backed by the DIVIDEND market-data field. Position and
 * Record are read through differently named accessors: dividendAmount on a Position and dividend
 * on a Record. The cell holder passes the column value to BaseUIUtil.accessabilityDescription and
 * prepares PriceRenderer before each base update.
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

public class PortfolioDivAmountColumn extends PortfolioMarketColumn {
    public static final int WEIGHT = L.getInteger( R.integer.portfolio_dividend_amount_width );
    public static final int WEIGHT_PARTITION = L.getInteger( R.integer.partition_portfolio_dividend_amount_width );

    @Override public String shortTitle() {
        return L.getString( R.string.DIVIDEND_AMOUNT_SHORT );
    }

    /**
     * The cell resource is R.id.div_amt, not one of the numbered column ids that sibling columns
     * use.
     */
    public PortfolioDivAmountColumn( String name_, int weight_ ) {
        super( name_, weight_, R.id.div_amt, new String[] {L.getString( R.string.DIVIDEND_AMOUNT )} );
    }

    public String getPositionValue( Position pos_ ) {
        return pos_.dividendAmount();
    }

    /**
     * Records expose this value through dividend(), not through a dividendAmount accessor as a
     * Position does.
     */
    public String getRecordValue( Record rec_ ) {
        return rec_.dividend();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder( View cellView_ ) {
        return new PortfolioMarketDataViewHolder( cellView_, cellResourceId(), weight() ) {
            public String getValue( Position pos_) {
                String value_ = PortfolioDivAmountColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value_, "DIV_AMOUNT_COLUMN");
                return (value_);
            }

            // PriceRenderer.prepare sees the current row text before super.update runs.
            public void update( BaseTableRow row_, int colIdx_ ) {
                PriceRenderer.prepare( BaseMktColumnViewHolder.getCashPriceSupport( row_ ), textView(), getText( row_ ) );
                super.update( row_, colIdx_ );
            }
        };
    }

    /**
     * "p.dvdnd.amt" with WEIGHT is the configurable column, and "pp.dvdnd.amt" with
     * WEIGHT_PARTITION is the partition column.
     */
    public static Column configurable() {
        return Column.configurable( new PortfolioDivAmountColumn( "p.dvdnd.amt", WEIGHT ) );
    }

    public static Column forPartition() {
        return Column.forPartition( new PortfolioDivAmountColumn( "pp.dvdnd.amt", WEIGHT_PARTITION ) );
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.DIVIDEND}; }
}
