package orders;

/**
 * Receives the answer to Control.requestRules.
 */
public interface IOrderRulesProcessor {
    void onOrderRules(OrderRulesResponse rules);

    void fail(String error);
}
