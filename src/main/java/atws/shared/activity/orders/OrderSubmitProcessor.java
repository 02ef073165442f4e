package atws.shared.activity.orders;

import messages.InvalidDataException;

import orders.CreateOrderRequest;

/**
 * Sends the order that a screen built and reports the answer to the screen: the placed order's id
 * with the server's text, or the failure (an invalid order is not sent).
 */
public class OrderSubmitProcessor {
    private final CreateOrderRequest.IOrderPlacedCallback m_callback;
    private String m_requestId;

    public OrderSubmitProcessor(CreateOrderRequest.IOrderPlacedCallback callback) {
        m_callback = callback;
    }

    /** @return false when the order was not sent (the callback heard why) */
    public boolean submit(CreateOrderRequest request) {
        try {
            m_requestId = request.send(m_callback);
            return true;
        } catch (InvalidDataException e) {
            m_callback.onOrderFailed(e.getMessage());
            return false;
        }
    }

    public String requestId() {
        return m_requestId;
    }
}
