package atws.impact.options;

import amc.persistent.QuotePersistentItem;
import contract.ConidEx;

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

    /** Row of the chain: an option contract with its strike and currency as the chain shows them. */
    public static class ImpactOptionChainPersistentItem extends QuotePersistentItem {
        public final String m_strike;
        public final String m_currency;

        public ImpactOptionChainPersistentItem(ConidEx conidEx, String strike, String currency) {
            super(conidEx);
            m_strike = strike;
            m_currency = currency;
        }
    }

    private ImpactOptionChainSubscription() {
    }
}
