package atws.shared.activity.orders;

/**
 * How a crypto order's size controls show: the quantity (units) and the amount (cash) editors;
 * the one the user does not enter the size in is hidden.
 */
public class CryptoDisplayRule {
    public enum ControlState { VISIBLE, HIDDEN }

    private final ControlState m_quantityState;
    private final ControlState m_amountState;

    /** @param cashMode the size is entered as a cash amount */
    public CryptoDisplayRule(boolean cashMode) {
        m_quantityState = cashMode ? ControlState.HIDDEN : ControlState.VISIBLE;
        m_amountState = cashMode ? ControlState.VISIBLE : ControlState.HIDDEN;
    }

    public ControlState getQuantityState() {
        return m_quantityState;
    }

    public ControlState getAmountState() {
        return m_amountState;
    }

    /** A missing state (no rule) is not hidden. */
    public static boolean isHidden(ControlState state) {
        return state == ControlState.HIDDEN;
    }
}
