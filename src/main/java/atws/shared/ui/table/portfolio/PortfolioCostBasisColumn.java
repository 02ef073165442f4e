/*
 * Defines the cost basis column, read from a Position or a Record and fed by the COST_BASIS
 * market-data field. Its cell holder prepares PriceRenderer before each base update. It colors the
 * text through the frozen-color check and then getMarketTextColor. It returns false from both
 * highlight hooks and true from forceDelayedDisplay. Unlike the change columns, it does not
 * override showModeFgColor, so the show-mode color is inherited unchanged.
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

public class PortfolioCostBasisColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_cost_basis_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_cost_basis_width);

    @Override public String shortTitle() {
        return L.getString( R.string.COST );
    }

    public PortfolioCostBasisColumn(String columnName_, int weight_) {
        super(columnName_, weight_, R.id.COLUMN_6, new String[] {L.getString(R.string.COST_BASIS)} );
    }

    public String getPositionValue(Position pos_) {
        return pos_.costBasis();
    }

    public String getRecordValue(Record rec_) {
        return rec_.costBasis();
    }

    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View cellView_) {
        return new PortfolioMarketDataViewHolder(cellView_, cellResourceId(), weight() ) {
            public String getValue(Position pos_) {
                String value_ = PortfolioCostBasisColumn.this.getValue(pos_);
                BaseUIUtil.accessabilityDescription(cellView_, value_, "COST_BASIS_COLUMN");
                return value_;
            }

            // PriceRenderer is prepared from the current row text before super.update runs.
            public void update(BaseTableRow row_, int colIdx_) {
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row_), textView(), getText(row_));
                super.update(row_, colIdx_);
            }

            // Integer.MAX_VALUE from frozenColorIfNeeded means no frozen color applies. In that
            // case the color comes from the cell text; otherwise the frozen color is returned.
            public int getFgColor(BaseTableRow row_) {
                int fg_ = frozenColorIfNeeded( row_ );
                return fg_ == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor( getText( row_ ), context() ) : fg_;
            }

            // These three overrides are fixed flags that do not depend on the row: no foreground
            // or background value highlighting, and delayed display always on.
            public boolean highlightForegroundValue() {
                return false;
            }

            public boolean highlightBackgroundValue() {
                return false;
            }

            public boolean forceDelayedDisplay() {
                return true;
            }
        };
    }

    /**
     * The configurable column uses "p.cost.basis" with WEIGHT, and the partition column uses
     * "pp.cost.basis" with WEIGHT_PARTITION.
     */
    public static Column configurable() {
        return Column.configurable(new PortfolioCostBasisColumn("p.cost.basis", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioCostBasisColumn("pp.cost.basis", WEIGHT_PARTITION));
    }

    public Integer[] getMktDataField() { return new Integer[] {MktDataField.COST_BASIS}; }
}
