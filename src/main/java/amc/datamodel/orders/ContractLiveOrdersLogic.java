package amc.datamodel.orders;

import amc.table.BaseRowTableModel;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import java.util.List;

import orders.LiveOrderStatusFilterFlagType;
import orders.OrderDataRecord;

/**
 * The orders list of one contract (all contracts when the conidEx is null).
 */
public class ContractLiveOrdersLogic extends LiveOrdersLogic {
    public volatile ConidEx m_conidEx;

    /**
     * @param unsubscribeOnDestroy true when destroy() also unsubscribes
     * @param statusFilterType     the user's status filter; null for all orders
     */
    public ContractLiveOrdersLogic(BaseRowTableModel model, IOrdersPlatformDependentActions actions, ConidEx conidEx, long ordersFlags,
                                   List mdFlags, int sort, String requestType, String serverIdPrefix, boolean unsubscribeOnDestroy,
                                   LiveOrderStatusFilterFlagType statusFilterType) {
        super(model, actions, ordersFlags, mdFlags, sort, requestType, serverIdPrefix);
        m_conidEx = conidEx;
        unsubscribeOnDestroy(unsubscribeOnDestroy);
        if (statusFilterType != null) {
            m_statusFilter = statusFilterType.filter();
        }
    }

    public ConidEx conIdEx() {
        return m_conidEx;
    }

    /** Sets the contract; the caller resubscribes. */
    public void conidEx(ConidEx conidEx) {
        m_conidEx = conidEx;
    }

    @Override
    public boolean accept(OrderDataRecord record) {
        ConidEx conidEx = m_conidEx;
        if (conidEx != null && !sameContract(conidEx, record.conidExchObj())) {
            return false;
        }
        return super.accept(record);
    }

    private static boolean sameContract(ConidEx filter, ConidEx order) {
        return order != null && BaseUtils.equals(filter.conidStr(), order.conidStr());
    }
}
