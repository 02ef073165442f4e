package atws.impact.options;

import atws.activity.portfolio.PortfolioLastColumn;
import atws.app.R;

/**
 * Last price of the expiring option positions (impact option expiration list), with the impact
 * header cell.
 */
public class ImpactOptionLastColumn extends PortfolioLastColumn {

    public ImpactOptionLastColumn(String name, int weight) {
        super(name, weight);
        headerCellLayoutId(R.layout.impact_table_header_cell);
    }
}
