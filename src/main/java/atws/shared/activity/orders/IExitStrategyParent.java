package atws.shared.activity.orders;

/**
 * The parent order an exit strategy is built for, as the preview shows it.
 */
public interface IExitStrategyParent {
    /** Account or allocation id of the order. */
    String account();

    /** Side code of the order ("B" or "S"). */
    String side();

    /** Sec type key of the order's contract. */
    String secType();

    /** Size still working (or filled) that the exit orders cover; may be null. */
    Number getActiveSize();

    /** True when the size is a cash amount; null when unknown. */
    Boolean isInCash();
}
