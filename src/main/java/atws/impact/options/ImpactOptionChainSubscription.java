package atws.impact.options;

/**
 * Data side of the impact option chain screen (ImpactOptionChainActivity).
 */
public class ImpactOptionChainSubscription {

    /**
     * Side of the option legs the chain builds. Rolling a position over opens the chain in the
     * side that closes it: SELL for a long position, BUY for a short one.
     */
    public enum Mode {
        BUY, SELL
    }

    private ImpactOptionChainSubscription() {
    }
}
