package atws.activity.recurringinvesttment;

import android.view.View;

import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * Row of a recurring investment plan (regular build): the same plan data as the impact card
 * (contract, amount, frequency, next date) in the regular row layout.
 */
public class TwsRecurringInvestmentColumn extends Column {

    public TwsRecurringInvestmentColumn() {
        // a single column with one empty header label
        super(100, 3, -1, new String[]{""});
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ImpactRecurringInvestmentColumn.RecurringInvestmentViewHolder(view);
    }
}
