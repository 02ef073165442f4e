package orders;

/**
 * Receives the answer to Control.requestCancelOrder(...).
 */
public interface ICancelOrderProcessor {
    void onOrderCancelled(CancelOrderMessage message);

    void fail(String message);
}
