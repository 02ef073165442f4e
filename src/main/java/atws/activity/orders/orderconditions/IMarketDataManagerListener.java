/*
 * A single callback that reports a change in market data.
 */
package atws.activity.orders.orderconditions;

public interface IMarketDataManagerListener {
    void onMarketDataChanged();
}
