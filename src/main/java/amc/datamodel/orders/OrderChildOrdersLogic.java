package amc.datamodel.orders;

import amc.table.BaseRowTableModel;

import java.util.List;

import orders.OrderDataRecord;

/**
 * The child orders of one parent order (its attached profit taker / stop loss orders and the
 * like): the account's orders whose parent is the order, parents before children.
 */
public class OrderChildOrdersLogic extends LiveOrdersLogic {
    public volatile Long m_parentOrderId;

    /**
     * @param parentOrderId the parent order; null until the order exists (no rows then)
     */
    public OrderChildOrdersLogic(BaseRowTableModel model, IOrdersPlatformDependentActions actions, Long parentOrderId, long ordersFlags,
                                 List mdFlags, String requestType, String serverIdPrefix) {
        super(model, actions, ordersFlags, mdFlags, SORT_PARENT_CHILD, requestType, serverIdPrefix);
        m_parentOrderId = parentOrderId;
    }

    public Long parentOrderId() {
        return m_parentOrderId;
    }

    /** Sets the parent order; the rows are rebuilt when orders are already known. */
    public void parentOrderId(Long parentOrderId) {
        m_parentOrderId = parentOrderId;
        if (subscribed()) {
            rebuildRows();
        }
    }

    /** Accepts the orders below the parent (children, and their children) that the status filter lets through. */
    @Override
    public boolean accept(OrderDataRecord record) {
        Long parentId = m_parentOrderId;
        if (parentId == null || !isDescendant(record, parentId)) {
            return false;
        }
        return super.accept(record);
    }

    private boolean isDescendant(OrderDataRecord record, long parentId) {
        OrderDataRecord current = record;
        for (int depth = 0; current != null && depth < 16; depth++) {
            Long id = current.parentOrderId();
            if (id == null) {
                return false;
            }
            if (id == parentId) {
                return true;
            }
            current = storage().order(id);
        }
        return false;
    }
}
