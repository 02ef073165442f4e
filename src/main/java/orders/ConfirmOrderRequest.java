package orders;

import messages.InvalidDataException;

/**
 * An order the server answered with warnings instead of placing it: the order, the warning text to
 * show, and the server's ids of the held order. confirm() sends the order again once the user
 * accepted the warnings.
 */
public class ConfirmOrderRequest {
    private final CreateOrderRequest m_order;
    private final String m_message;
    private final Long m_orderId;
    private final Long m_precautionaryOrderId;

    public ConfirmOrderRequest(CreateOrderRequest order, String message, Long orderId, Long precautionaryOrderId) {
        m_order = order;
        m_message = message;
        m_orderId = orderId;
        m_precautionaryOrderId = precautionaryOrderId;
    }

    public CreateOrderRequest order() { return m_order; }

    /** The warnings to confirm, as one text. */
    public String message() { return m_message; }

    public Long orderId() { return m_orderId; }

    public Long precautionaryOrderId() { return m_precautionaryOrderId; }

    /**
     * The user accepted the warnings: the order is sent.
     *
     * @return the request id.
     */
    public String confirm(CreateOrderRequest.IOrderPlacedCallback callback) throws InvalidDataException {
        return m_order.send(callback);
    }

    @Override
    public String toString() {
        return "ConfirmOrderRequest[" + m_order + " id=" + m_orderId + " msg=" + m_message + "]";
    }
}
