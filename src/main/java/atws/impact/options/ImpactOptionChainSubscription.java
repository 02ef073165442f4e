package atws.impact.options;

import amc.persistent.QuotePersistentItem;

import atws.shared.activity.base.BaseSubscription;

import combo.IOptionChainProcessor;

import contract.ConidEx;

import control.Control;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.ArString;

/**
 * Data side of the impact option chain screen (ImpactOptionChainActivity): the underlying's
 * nearest expiry's calls and puts by strike, and the strategy being built (the legs picked, each
 * with its size).
 */
public class ImpactOptionChainSubscription extends BaseSubscription implements IOptionChainProcessor {
    private final String m_conidEx;
    private String m_requestId;
    private String m_expiry;
    private List<String[]> m_legs;
    private final Map<ConidEx, Integer> m_selection = new LinkedHashMap<>();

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

    public ImpactOptionChainSubscription(SubscriptionKey key, String conidEx) {
        super(key);
        m_conidEx = conidEx;
    }

    @Override
    public void onSubscribe() {
        if (m_legs == null) {
            m_requestId = Control.instance().requestOptionChain(m_conidEx, "OPT", null, this);
        }
    }

    @Override
    public void onUnsubscribe() {
        Control.instance().removeCommand(m_requestId);
        m_requestId = null;
    }

    /** The nearest expiry's legs are asked for. */
    @Override
    public void onExpiries(ArString expirations, ArString strikes) {
        if (expirations.isEmpty()) {
            fail("no options");
            return;
        }
        m_requestId = Control.instance().requestOptionChain(m_conidEx, "OPT", expirations.get(0), this);
    }

    @Override
    public void onLegs(String expiry, List<String[]> legs) {
        tryToRunInUI(() -> {
            m_requestId = null;
            m_expiry = expiry;
            m_legs = legs;
            if (fragment() != null) {
                ((ImpactOptionChainFragment) fragment().getFragment()).showChain();
            }
        });
    }

    @Override
    public void fail(String reason) {
        logger().err("option chain of " + m_conidEx + " failed: " + reason);
        m_requestId = null;
    }

    public String expiry() {
        return m_expiry;
    }

    /** Each strike's {strike, call conidEx, put conidEx}; null until loaded. */
    public List<String[]> legs() {
        return m_legs;
    }

    /** The strategy's legs with their sizes, in the order picked. */
    public Map<ConidEx, Integer> selection() {
        return m_selection;
    }

    /** A leg not in the strategy joins it (size 1); one in it leaves it. */
    public void selectOrDeselectContract(ConidEx conidEx) {
        if (m_selection.remove(conidEx) == null) {
            m_selection.put(conidEx, 1);
        }
    }

    /** A size below 1 takes the leg out of the strategy. */
    public void changeSelectionSize(ConidEx conidEx, int size) {
        if (m_selection.containsKey(conidEx)) {
            if (size > 0) {
                m_selection.put(conidEx, size);
            } else {
                m_selection.remove(conidEx);
            }
        }
    }
}
