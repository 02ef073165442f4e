/*
 * Lists the live orders for one contract through a ContractLiveOrdersLogic helper created in the
 * constructor. Every table-change notification from the base model is followed by notifyExtra,
 * which runs each registered extra listener. Row-add events also trigger post-login telemetry.
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.ContractLiveOrdersLogic;
import amc.datamodel.orders.LiveOrdersLogic;
import amc.table.BaseRowTableModel;

import contract.ConidEx;

import control.LoginTelemetryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Model to get orders updates for specific contract.
 */
public abstract class ContractLiveOrdersTableModel extends LiveOrdersTableModel {

    /**
     * Holds Runnables without duplicates. notifyExtra runs them in the order they were added, on
     * whatever thread fires the table event.
     */
    public final List m_extraListeners = new ArrayList();

    public ConidEx conIdEx() {
        // Assumes the helper is a ContractLiveOrdersLogic, which holds when createLogicInstance
        // returned the installed helper.
        return ((ContractLiveOrdersLogic) helper()).conIdEx();
    }

    public void conidEx(ConidEx conidEx) {
        ((ContractLiveOrdersLogic) helper()).conidEx(conidEx);
    }

    public ContractLiveOrdersTableModel(ConidEx conidEx, List serverIdPrefix) {
        // Defaults to parent/child ordering.
        this(conidEx, serverIdPrefix, LiveOrdersLogic.SORT_PARENT_CHILD);
    }

    public ContractLiveOrdersTableModel(ConidEx conidEx, List serverIdPrefix, int orderTypeSort) {
        // Subclasses can override createLogicInstance to supply a different logic object.
        helper(createLogicInstance(conidEx, serverIdPrefix, orderTypeSort));
    }

    public ContractLiveOrdersLogic createLogicInstance(ConidEx conidEx, List<String> serverIdPrefix, int orderTypeSort) {
        return new ContractLiveOrdersLogic(this, this, conidEx, ordersFlags(), serverIdPrefix, orderTypeSort, requestType(), serverIdPrefix(), true, null);
    }

    public String requestType() {
        return "c\u001eo";
    }

    @Override
    public void fireTableChanged() {
        super.fireTableChanged();
        notifyExtra();
    }

    @Override
    public void fireRowUpdated(int[] rows) {
        super.fireRowUpdated(rows);
        notifyExtra();
    }

    @Override
    public void fireRowUpdated(int row) {
        super.fireRowUpdated(row);
        notifyExtra();
    }

    @Override
    public void fireDataChangedEvent(int type, int count) {
        super.fireDataChangedEvent(type, count);
        notifyExtra();

        // report post-login telemetry once rows are added
        if (type == BaseRowTableModel.ROWS_ADDED) {
            LoginTelemetryManager.getInstance().reportPostLoginTelemetry("orders");
        }
    }

    @Override
    public void fireDataChangedEvent(int[] rows) {
        super.fireDataChangedEvent(rows);
        notifyExtra();
    }

    public void addExtraListener(Runnable event) {
        // A listener that is already registered is not added again, but it is still run once.
        if (!m_extraListeners.contains(event)) {
            m_extraListeners.add(event);
        }
        // Runs immediately so the caller sees the current state without waiting for the next table
        // change.
        event.run();
    }

    public void removeExtraListener(Runnable event) {
        m_extraListeners.remove(event);
    }

    public final void notifyExtra() {
        m_extraListeners.forEach((Consumer<Runnable>) Runnable::run);
    }


}
