package atws.shared.ui.table;

import android.view.View;

import atws.shared.ui.table.portfolio.PortfolioMarketColumn;

import com.connection.util.BaseUtils;

import portfolio.Position;

/**
 * Cell of an NBBO exchange codes column of a portfolio row: shows the exchange codes the column
 * reads from the position (getPortfolioValue); rows without codes show an empty cell.
 */
public abstract class NBBOExchangeCodesPortfolioViewHolder extends PortfolioMarketColumn.PortfolioMarketDataViewHolder {

    public NBBOExchangeCodesPortfolioViewHolder(View view, int textResId, int weight) {
        super(view, textResId, weight);
    }

    /** The column's exchange codes of the position. */
    public abstract String getPortfolioValue(Position position);

    @Override
    public String getValue(Position position) {
        return BaseUtils.notNull(getPortfolioValue(position));
    }
}
