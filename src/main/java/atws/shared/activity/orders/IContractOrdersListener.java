package atws.shared.activity.orders;

/**
 * Told by a contract's orders list (ContractOrdersAdapter) when its number of orders changed, so
 * the screen can update what depends on it (e.g. show or hide the orders part).
 */
public interface IContractOrdersListener {
    void updateContactOrders();
}
