package atws.shared.recurringinvestment;

/**
 * Told (on any thread) that the recurring investments data changed.
 */
public interface IRecurringInvestmentListener {
    void onRecurringInvestmentsData();
}
