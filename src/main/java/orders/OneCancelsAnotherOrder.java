/*
 * Holds one order of a one-cancels-another group as OneCancelsAnotherDataManager stages it. The
 * group's starting order comes from createGroupParentOrder, which builds its CreateOrderRequest
 * from the form values; child orders arrive with a request already built. The local id ties an
 * order to its order screen, and the manager uses it with isParent() to replace a re-staged child.
 */
package orders;

import atws.shared.activity.orders.OrderDataParcelable;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

/**
 * An order of a one-cancels-another group being staged: the order screen it came from (its local
 * id), its contract, the form's values and the order it sends.
 */
public class OneCancelsAnotherOrder {
    private final long m_localOrderId;
    private final ContractSelectedParcelable m_contract;
    private final OrderDataParcelable m_orderData;
    private final CreateOrderRequest m_request;
    private final boolean m_parent;

    private OneCancelsAnotherOrder(long localOrderId, ContractSelectedParcelable contract, OrderDataParcelable orderData,
                                   CreateOrderRequest request, boolean parent) {
        m_localOrderId = localOrderId;
        m_contract = contract;
        m_orderData = orderData;
        m_request = request;
        m_parent = parent;
    }

    /** The order the group starts from (the one on the order screen). */
    public static OneCancelsAnotherOrder createGroupParentOrder(long localOrderId, ContractSelectedParcelable contract, OrderDataParcelable orderData) {
        return new OneCancelsAnotherOrder(localOrderId, contract, orderData, request(contract, orderData), true);
    }

    /**
     * Child orders keep the caller's request as is; unlike the parent, none is derived from
     * orderData.
     */
    public static OneCancelsAnotherOrder createChildOrder(long localOrderId, ContractSelectedParcelable contract, OrderDataParcelable orderData,
                                                          CreateOrderRequest request) {
        return new OneCancelsAnotherOrder(localOrderId, contract, orderData, request, false);
    }

    private static CreateOrderRequest request(ContractSelectedParcelable contract, OrderDataParcelable data) {
        // The side is 'S' only when the action starts with "S" (e.g. "SELL"); "BUY", other text or
        // a null action give 'B'. A null order type falls back to OrderTypeToken.LIMIT.
        CreateOrderRequest request = new CreateOrderRequest(contract.conidExch(), data.m_action != null && data.m_action.startsWith("S") ? 'S' : 'B')
            .account(data.m_account)
            .quantity(data.m_size)
            .orderType(data.m_orderType != null ? OrderTypeToken.getByKey(data.m_orderType) : OrderTypeToken.LIMIT)
            .tif(data.m_tif);
        // Prices are set only when the form has them; the aux price goes in as the stop price.
        if (data.m_lmtPrice != null) {
            request.limitPrice(Double.valueOf(data.m_lmtPrice));
        }
        if (data.m_auxPrice != null) {
            request.stopPrice(Double.valueOf(data.m_auxPrice));
        }
        return request;
    }

    public long localOrderId() { return m_localOrderId; }

    public ContractSelectedParcelable contract() { return m_contract; }

    public OrderDataParcelable orderData() { return m_orderData; }

    public boolean isParent() { return m_parent; }

    public CreateOrderRequest createOrderRequest() { return m_request; }
}
