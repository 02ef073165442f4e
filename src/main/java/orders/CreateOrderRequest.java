package orders;

import account.Account;

import control.Control;

import command.BaseOkFailCommand;

import messages.InvalidDataException;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * A new order as the order entry screen built it: account, contract, side, size, order type and
 * prices. message() gives the placement request the server takes ("O"); with an order id it modifies that order.
 */
public class CreateOrderRequest {
    private final String m_conidEx;
    private final char m_side;
    private String m_account;
    private Double m_quantity;
    private Double m_cashQuantity;
    private OrderTypeToken m_orderType = OrderTypeToken.LIMIT;
    private Double m_limitPrice;
    private Double m_stopPrice;
    private String m_conditions;
    private String m_ocaGroup;
    private String m_tif;
    private Long m_orderId;
    private Long m_parentId;

    public CreateOrderRequest(String conidEx, char side) {
        m_conidEx = conidEx;
        m_side = side;
    }

    public CreateOrderRequest account(Account account) {
        m_account = account != null ? account.accountOrAllocId() : null;
        return this;
    }

    public CreateOrderRequest account(String account) {
        m_account = account;
        return this;
    }

    public CreateOrderRequest quantity(Double quantity) {
        m_quantity = quantity;
        return this;
    }

    /** The order's size as a cash amount of the trading currency (the server works out the quantity). */
    public CreateOrderRequest cashQuantity(Double cashQuantity) {
        m_cashQuantity = cashQuantity;
        return this;
    }

    public CreateOrderRequest orderType(OrderTypeToken orderType) {
        m_orderType = orderType;
        return this;
    }

    public CreateOrderRequest limitPrice(Double limitPrice) {
        m_limitPrice = limitPrice;
        return this;
    }

    public CreateOrderRequest stopPrice(Double stopPrice) {
        m_stopPrice = stopPrice;
        return this;
    }

    /** The order's conditions as the conditions screen returns them; null for none. */
    public CreateOrderRequest conditions(String conditions) {
        m_conditions = conditions;
        return this;
    }

    /** The one-cancels-another group the order is sent in (a fill of one cancels the others); null for none. */
    public CreateOrderRequest ocaGroup(String ocaGroup) {
        m_ocaGroup = ocaGroup;
        return this;
    }

    /** The time in force (a TimeInForceToken key); null leaves the server's default. */
    public CreateOrderRequest tif(String tif) {
        m_tif = tif;
        return this;
    }

    public String tif() { return m_tif; }

    /** The working order this request modifies; null for a new order. */
    public CreateOrderRequest orderId(Long orderId) {
        m_orderId = orderId;
        return this;
    }

    public Long orderId() { return m_orderId; }

    /** The order this one is attached to; null for none. */
    public CreateOrderRequest parentId(Long parentId) {
        m_parentId = parentId;
        return this;
    }

    public String conidEx() { return m_conidEx; }

    public char side() { return m_side; }

    public String account() { return m_account; }

    public Double quantity() { return m_quantity; }

    public Double cashQuantity() { return m_cashQuantity; }

    public OrderTypeToken orderType() { return m_orderType; }

    public Double limitPrice() { return m_limitPrice; }

    public Double stopPrice() { return m_stopPrice; }

    /** The price the order is placed at: the stop price of a stop order, else the limit price (none for market). */
    public Double price() {
        if (m_orderType == OrderTypeToken.MARKET) {
            return null;
        }
        return m_orderType == OrderTypeToken.STOP ? m_stopPrice : m_limitPrice;
    }

    /**
     * Checks what the server needs before an order can be sent.
     *
     * @throws InvalidDataException with the text to show when a value is missing or invalid.
     */
    public void validate() throws InvalidDataException {
        if (m_account == null || m_account.isEmpty()) {
            throw new InvalidDataException("No account selected");
        }
        if (m_cashQuantity != null) {
            if (m_cashQuantity <= 0 || m_cashQuantity.isNaN()) {
                throw new InvalidDataException("Enter an amount greater than zero");
            }
        } else if (m_quantity == null || m_quantity <= 0 || m_quantity.isNaN()) {
            throw new InvalidDataException("Enter a quantity greater than zero");
        }
        if (m_orderType != OrderTypeToken.MARKET && (price() == null || price().isNaN())) {
            throw new InvalidDataException("Enter a price for the " + m_orderType.displayShortName() + " order");
        }
    }

    /** The placement request ("O") for this order. */
    public PlaceOrderMessage message() {
        PlaceOrderMessage message = PlaceOrderMessage.createRequest(m_account, m_conidEx,
                m_side == 'S' ? PlaceOrderMessage.SELL : PlaceOrderMessage.BUY,
                m_quantity != null ? m_quantity : 0, price(), m_orderType.key());
        message.add(FixTags.ORDER_CONDITIONS, m_conditions);
        message.add(FixTags.OCA_GROUP, m_ocaGroup);
        message.add(FixTags.TIF, m_tif);
        message.add(OrderDataRecord.CASH_QUANTITY, m_cashQuantity);
        message.add(FixTags.ORDER_ID, m_orderId);
        message.add(FixTags.PARENT_ID, m_parentId);
        return message;
    }

    /**
     * Validates and sends the order; the callback hears the new order's id and the server's text,
     * or the failure text.
     *
     * @return the request id.
     */
    public String send(final IOrderPlacedCallback callback) throws InvalidDataException {
        validate();
        return Control.instance().sendMessage(message(), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                callback.onOrderPlaced(PlaceOrderMessage.orderId(answer), answer.tagValue(FixTags.TEXT));
            }

            @Override
            public void fail(String text) {
                callback.onOrderFailed(text);
            }
        });
    }

    @Override
    public String toString() {
        return "CreateOrderRequest[" + m_side + " " + m_quantity + " " + m_conidEx + " " + m_orderType.key()
                + (price() != null ? " @" + price() : "") + " acct=" + m_account + "]";
    }

    /** Hears the answer to send(); on any thread. */
    public interface IOrderPlacedCallback {
        void onOrderPlaced(Long orderId, String text);

        void onOrderFailed(String text);
    }
}
