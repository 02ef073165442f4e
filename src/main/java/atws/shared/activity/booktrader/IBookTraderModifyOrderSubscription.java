/*
 * Subscription-side contract for modifying an order from the book trader: it exposes order rules,
 * the submit processor and dialogs, holds the selected price, and validates and transmits the
 * change.
 */
package atws.shared.activity.booktrader;

import android.app.Dialog;

import atws.shared.activity.orders.OrderSubmitProcessor;

import orders.OrderRulesResponse;

public interface IBookTraderModifyOrderSubscription {

    OrderRulesResponse orderRules();

    OrderSubmitProcessor orderSubmitProcessor();

    Dialog confirmationDialog();

    Dialog warningDialog();

    void setInTransmitState();

    double selectedPrice();

    void selectedPrice(double price);

    boolean validatePrice(double price);

    void transmitOrderModification(Long orderId, double price);
}
