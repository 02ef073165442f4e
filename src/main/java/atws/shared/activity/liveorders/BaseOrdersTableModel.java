/*
 * Provides a base orders table model that delegates data subscription to an AbstractOrdersLogic
 * helper, which subclasses install through helper(...).
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.AbstractOrdersLogic;
import amc.datamodel.orders.IOrdersPlatformDependentActions;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

/**
 * Base table model for orders.
 */
public abstract class BaseOrdersTableModel extends BaseTableModel implements IOrdersPlatformDependentActions {
    /**
     * Must be set before subscribeData or unsubscribeData is called, because both dereference it
     * without a null check.
     */
    public AbstractOrdersLogic m_helper;

    public BaseOrdersTableModel() {
        this(null);
    }

    public BaseOrdersTableModel(BaseTableModelAdapter adapter) {
        super(adapter);
    }

    @Override
    public void subscribeData() {
        m_helper.subscribeData();
    }

    @Override
    public void unsubscribeData() {
        // The base model unsubscribes first, and then the helper does.
        super.unsubscribeData();
        m_helper.unsubscribeData();
    }

    public AbstractOrdersLogic helper() {
        return m_helper;
    }

    public void helper(AbstractOrdersLogic helper) {
        m_helper = helper;
    }
}
