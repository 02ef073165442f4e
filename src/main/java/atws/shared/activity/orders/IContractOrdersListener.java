package atws.shared.activity.orders;

import atws.shared.activity.base.ActivityStateMask;

/**
 * Told by a contract's orders list (ContractOrdersAdapter) when its number of orders changed, so
 * the screen can update what depends on it (e.g. show or hide the orders part).
 */
public interface IContractOrdersListener {
    void updateContactOrders();

    /** The states of the screen's activity; null when unknown. */
    default ActivityStateMask activityStateMask() {
        return null;
    }

    /** True when the screen's activity lays its parts side by side on a wide screen. */
    default boolean activitySupportsWideScreen() {
        return false;
    }

    /** Tells the screen's root container that the orders changed, where it shows them too. */
    default void notifyRootContainerIfNeeded() {
    }
}
