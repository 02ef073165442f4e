package atws.shared.activity.orders;

import control.Record;

/**
 * Post-trade screen part told when the recurring investment data changed, so it can show or hide
 * its recurring investment offer for the order's contract.
 */
public interface IPostTradeRecurringInvestmentListener {
    void updateRecurringInvestment(Record record);
}
