package atws.activity.orders;

/**
 * State of the actions offered for an order (modify, cancel, exit strategy...) on the order
 * screens.
 */
public class OrderActionsViewModel {

    /** How an action is offered. */
    public enum OrderActionAvailability {
        /** Shown and usable. */
        AVAILABLE,
        /** Shown but disabled (a tooltip tells why). */
        UNAVAILABLE,
        /** Not shown. */
        HIDDEN
    }
}
