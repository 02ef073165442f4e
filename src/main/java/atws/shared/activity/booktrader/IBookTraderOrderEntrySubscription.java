/*
 * Subscription-side contract for book trader order entry: order rules, the submit processor, price
 * validation, and setting the transmit state or clearing its lock.
 */
package atws.shared.activity.booktrader;

import atws.shared.activity.orders.OrderSubmitProcessor;

import orders.OrderRulesResponse;

public interface IBookTraderOrderEntrySubscription {

    OrderSubmitProcessor orderSubmitProcessor();

    boolean validatePrice(double value);

    void setInTransmitState();

    OrderRulesResponse orderRules();

    void clearTransmitLock();
}
