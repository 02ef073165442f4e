package atws.activity.recurringinvesttment;

import atws.app.R;
import atws.shared.ui.table.Column;

/**
 * Recurring investments page of the impact transaction history: the plans as cards.
 */
public class ImpactRecurringInvestmentFragment extends BaseRecurringInvestmentFragment {

    @Override
    public Column createColumn() {
        return new ImpactRecurringInvestmentColumn();
    }

    @Override
    public int rowLayoutId() {
        return R.layout.impact_recurring_investment_row;
    }

    @Override
    public String loggerName() {
        return "ImpactRecurringInvestmentFragment";
    }
}
