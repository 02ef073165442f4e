package atws.impact.portfolio;

import android.view.View;

import atws.activity.portfolio.BasePortfolioSymbolColumn;
import atws.app.R;
import atws.shared.ui.table.ViewHolder;

/**
 * Instrument column of the impact portfolio lists; the weight is a percentage of the row width.
 */
public class ImpactPortfolioSymbolColumn extends BasePortfolioSymbolColumn {

    public ImpactPortfolioSymbolColumn(String id, int weight) {
        super(id, weight, R.layout.impact_symbol_header_cell, R.layout.impact_portfolio_contract);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new BasePortfolioContractDetailsViewHolder(view);
    }
}
