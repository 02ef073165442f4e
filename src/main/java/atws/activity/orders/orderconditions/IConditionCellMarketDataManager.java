/*
 * Keeps market-data subscriptions in step as condition cells are added or removed.
 */
package atws.activity.orders.orderconditions;

public interface IConditionCellMarketDataManager {
    void subscribeIfNeeded();

    void unsubscribe();

    void onCellAdded(ConditionItemRef ref);

    void onCellRemoved(ConditionCellItem item);
}
