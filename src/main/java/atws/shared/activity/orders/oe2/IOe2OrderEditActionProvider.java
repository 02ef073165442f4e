package atws.shared.activity.orders.oe2;

import contract.SecType;

import orders.AbstractOrderData;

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
}
