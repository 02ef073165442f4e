package atws.activity.portfolio;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.activity.contractdetails.ContractOrderViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * Order row under a portfolio position: status colour, order description coloured by side, and
 * fill text, with child orders shifted under their parent.
 */
public class PortfolioOrderColumn extends Column {

    public PortfolioOrderColumn() {
        super("p.order", 100, Gravity.START, R.id.COLUMN_0, "");
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ContractOrderViewHolder(view, true);
    }
}
