package atws.shared.activity.orders;

import account.Account;

import atws.shared.md.RecordListener;

import control.Record;

import java.util.Map;

import orders.OrderRulesType;

import org.json.JSONObject;

/**
 * A subscription of an order screen, as the order logic sees it: the states it shows (hourglass,
 * message, warnings) and what happens after an order was sent. Screens that do not place orders
 * keep the defaults.
 */
public interface IOrderSubscription {
    void setMessageState(String message);

    void setHourglassState();

    void clearHourglassStateIfNeeded();

    /** Warnings the server gave about the order; the user confirms them before it is sent again. */
    void submitWarningsState(Map warnings, Long orderId, Long precautionaryOrderId, String error);

    Record record();

    default Account account() {
        return control.Control.instance().account();
    }

    /** The order was accepted: follow its status from now on. */
    default void initSubmitStatusSubscription(Long orderId, Long permId, boolean isConditional) {
    }

    /** The order is done (placed and followed); the screen shows it and may close. */
    default void setOrderDoneState(Long orderId, Long permId) {
    }

    default void clearTransmitLock() {
    }

    default void clearFailedOrderState() {
    }

    default void subscribeSecondaryOrderRules(OrderRulesType type, JSONObject json) {
    }

    default RecordListener snapshotRecordListener() {
        return null;
    }

    default void snapshotRecordListener(RecordListener listener) {
    }

    /** True to remember the account the last order was sent for. */
    default boolean saveLastSubmittedAccount() {
        return false;
    }
}
