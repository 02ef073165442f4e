package atws.shared.activity.orders.oe2;

import atws.shared.activity.orders.CryptoDisplayRule;

import contract.SecType;

import control.Record;

import orders.AbstractOrderData;
import orders.OrderRulesResponse;
import orders.OrderType;

/**
 * What the OE2 (impact) order entry's rows ask of the entry.
 */
public interface IOe2OrderEditActionProvider {
    /** @return true when the entry shows a placed order's status. */
    boolean isOrderStatusMode();

    /** @return the shown order's data from its status; null until the status arrived. */
    AbstractOrderData.StatusRecordOrderData getOrderStatusData();

    /** @return the order's contract's security type. */
    SecType secType();

    /** @return the order's side code ('B' or 'S'). */
    char side();

    /** @return true for an order closing a position. */
    boolean isClosePosition();

    /** @return true when the order's side closes the position. */
    boolean isCloseSide();

    /** @return where the order entry was opened from. */
    String orderOrigin();

    /** Moves the focus on to the next row's editor. */
    void requestNextEditor();

    /** Opens the row's editor sheet, unless one is open. */
    void showOrderParameterEditorDialogIfNotShown(Oe2EditorType editorType);

    /** @return true when an existing order is being modified. */
    boolean isEditMode();

    /** @return true once the order was sent (a working order). */
    boolean isTransmitted();

    /** @return true for an option's exercise or lapse instruction rather than an order. */
    boolean isExerciseOrLapse();

    /** @return the order type chosen; null for none yet. */
    OrderType orderType();

    /** @return the contract's order rules; null until they arrived. */
    OrderRulesResponse orderRules();

    /** @return the record the order is priced from: the snapshot's in snapshot mode, else the live one. */
    Record getRecordOrSnapshot();

    /** @return true when the order type takes a limit price that must be given. */
    boolean isLimitPriceRequired();

    /** @return true when the order type takes a limit price. */
    boolean isLimitPriceSupported();

    /** Enables or disables the editor of the given type. */
    void enableEditor(boolean enabled, Oe2EditorType editorType);

    /** @return how a crypto order's size controls show; null for other contracts. */
    CryptoDisplayRule getCryptoDisplayRule();

    /** @return true when the size is entered as a cash amount. */
    boolean isCashQuantityMode();

    /** Switches the size between a cash amount (true) and a quantity. */
    void changeQuantityMode(boolean cashMode);

    /** @return true when the order is to work in the overnight session. */
    boolean isOvernight();

    /** @return true when the contract may trade in the overnight session. */
    boolean allowOvernightTradingSwitch();
}
