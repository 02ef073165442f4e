package atws.shared.activity.orders;

import contract.SecType;

import control.Record;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.OrderParamItemDescription;
import orders.OrderRulesResponse;

/**
 * State of the order form being entered (new order) or edited (existing order): the screen that
 * shows it, the contract record, the order id (null for a new order), the last order rules
 * received, and how the form is shown.
 */
public abstract class BaseOrderEntryDataHolder {

    /** What the user enters the size in: a quantity of the contract or a cash amount. */
    public enum ControlType { QUANTITY, AMOUNT }

    /** Rows the order type drop down offers: the basic order types or the IB algos. */
    public enum OrderTypeDropDownMode { BASIC, IBALGO }

    /** The order fields the entry's rows edit. */
    public static final OrderParamItemDescription FIELD_ORDER_TYPE = new OrderParamItemDescription("orderType");
    public static final OrderParamItemDescription FIELD_LIMIT_PRICE = new OrderParamItemDescription("lmtPrice");
    public static final OrderParamItemDescription FIELD_QUANTITY = new OrderParamItemDescription("quantity");
    public static final OrderParamItemDescription FIELD_MARKET_HOURS = new OrderParamItemDescription("marketHours");

    private final IBaseOrderEditProvider m_provider;
    private Record m_record;
    private Long m_orderId;
    private OrderRulesResponse m_lastOrderRules;
    private boolean m_simplifiedOrderEntryView;
    private boolean m_ocaIntrosAllowed;

    public BaseOrderEntryDataHolder(IBaseOrderEditProvider provider, Record record, Long orderId) {
        m_provider = provider;
        m_record = record;
        m_orderId = orderId;
    }

    public IBaseOrderEditProvider provider() {
        return m_provider;
    }

    public Record record() {
        return m_record;
    }

    public void record(Record record) {
        m_record = record;
    }

    /** The contract's security type; SecType.UNKNOWN while the record has none. */
    public SecType secType() {
        return m_record != null ? m_record.secTypeObj() : SecType.UNKNOWN;
    }

    public Long orderId() {
        return m_orderId;
    }

    public void orderId(Long orderId) {
        m_orderId = orderId;
    }

    /** True while the form holds an order not yet sent (no order id). */
    public boolean isNewOrder() {
        return m_orderId == null;
    }

    public boolean isSimplifiedOrderEntryView() {
        return m_simplifiedOrderEntryView;
    }

    public void simplifiedOrderEntryView(boolean simplified) {
        m_simplifiedOrderEntryView = simplified;
    }

    /** The order rules last received for the contract; null before the first. */
    public OrderRulesResponse lastOrderRules() {
        return m_lastOrderRules;
    }

    public void lastOrderRules(OrderRulesResponse rules) {
        m_lastOrderRules = rules;
    }

    /** Whether the one-cancels-another intros (hints, new badges) may be offered on the form. */
    public void updateOcaIntros(boolean allowed) {
        m_ocaIntrosAllowed = allowed;
    }

    public boolean ocaIntrosAllowed() {
        return m_ocaIntrosAllowed;
    }

    /**
     * The form's values as a parcelable: for SAVE_STATE with the order id (the form is restored as
     * it is), for DUPLICATE without (a new order is made of it). Null when the form holds no valid
     * order yet.
     */
    public OrderDataParcelable getParcelable(OrderDataParcelable.ParcelableContext context) {
        CreateOrderRequest request;
        try {
            request = m_provider.createOrderRequest(false, false);
        } catch (InvalidDataException e) {
            return null;
        }
        if (request == null) {
            return null;
        }
        OrderDataParcelable p = new OrderDataParcelable();
        p.m_orderId = context == OrderDataParcelable.ParcelableContext.SAVE_STATE ? m_orderId : null;
        p.m_account = request.account();
        p.m_action = String.valueOf(request.side());
        p.m_orderType = request.orderType() != null ? request.orderType().key() : null;
        p.m_lmtPrice = request.limitPrice() != null ? request.limitPrice().toString() : null;
        p.m_auxPrice = request.stopPrice() != null ? request.stopPrice().toString() : null;
        p.m_size = request.quantity();
        p.m_tif = request.tif();
        return p;
    }
}
