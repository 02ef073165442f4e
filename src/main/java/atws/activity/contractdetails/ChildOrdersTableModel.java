package atws.activity.contractdetails;

import amc.datamodel.orders.OrderChildOrdersLogic;

import atws.shared.activity.liveorders.LiveOrdersTableModel;

import java.util.List;

/**
 * Table model of the child orders of one order (shown under the order on the order screen). The
 * helper is an OrderChildOrdersLogic; subclasses name the logger and the server id prefix.
 */
public abstract class ChildOrdersTableModel extends LiveOrdersTableModel {

    /**
     * @param orderId the parent order; null for none yet
     * @param mdFlags market data fields of the orders' contracts
     */
    public ChildOrdersTableModel(Long orderId, List mdFlags) {
        // ordersFlags() and serverIdPrefix() run from here, before the subclass's fields are set.
        helper(new OrderChildOrdersLogic(this, this, orderId, ordersFlags(), mdFlags, requestType(), serverIdPrefix()));
    }

    public String requestType() {
        return "c\u001eo";
    }

    public Long orderId() {
        return ((OrderChildOrdersLogic) helper()).parentOrderId();
    }

    /** Follows the children of another order. */
    public void orderId(Long orderId) {
        ((OrderChildOrdersLogic) helper()).parentOrderId(orderId);
    }
}
