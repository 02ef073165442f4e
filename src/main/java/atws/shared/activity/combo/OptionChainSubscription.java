/*
 * Loads an option chain in two steps. The first subscribe asks Control for the underlying's
 * expiries and strikes with a null expiry. Each page then asks for its legs with its own expiry.
 * Answers come on another thread and are moved to the UI thread by tryToRunInUI. There, expiries
 * and strikes are cached, and legs are stored in the matching page of the provider's tracker.
 * While no provider is bound, expiries are still cached, but legs and failures are dropped.
 */
package atws.shared.activity.combo;

import atws.shared.activity.base.BaseSubscription;

import combo.IOptionChainProcessor;

import control.Control;

import java.util.List;

import utils.ArString;

/**
 * Data of the legacy option chain screen: the underlying's expiries and strikes, then the legs of
 * each page (expiry) as it is shown; answers go to the screen (IOptionChainProvider) on the UI
 * thread.
 */
public class OptionChainSubscription extends BaseSubscription implements IOptionChainSubscription, IOptionChainProcessor {
    private final String m_conidEx;
    private final String m_legSecType;
    private IOptionChainProvider m_provider;
    private ArString m_expirations;
    private ArString m_strikes;
    /**
     * Id of the expiries request only. requestLegs does not keep the id it gets back.
     */
    private String m_requestId;

    public OptionChainSubscription(SubscriptionKey key, String conidEx, String legSecType) {
        super(key);
        m_conidEx = conidEx;
        m_legSecType = legSecType;
    }

    public void provider(IOptionChainProvider provider) {
        m_provider = provider;
    }

    public String conidEx() {
        return m_conidEx;
    }

    /** Expiries come once; later subscribes show the loaded chain again. */
    @Override
    public void onSubscribe() {
        // A null cache means the expiries never arrived, so they are requested. Otherwise the
        // cached answer is replayed the same way onExpiries reports it.
        if (m_expirations == null) {
            m_requestId = Control.instance().requestOptionChain(m_conidEx, m_legSecType, null, this);
        } else if (m_provider != null) {
            if (m_expirations.isEmpty()) {
                m_provider.onModeChanged(false);
            } else {
                m_provider.onExpiriesLoaded(m_expirations, new ArString(), m_strikes, new ArString());
            }
        }
    }

    @Override
    public void onUnsubscribe() {
        // Cancels only a still-pending expiries request. The id is null once an answer or failure
        // arrived.
        Control.instance().removeCommand(m_requestId);
        m_requestId = null;
    }

    @Override
    public void requestLegs(OptionChainPage page) {
        // The page is flagged as requested before the request is sent.
        page.legsRequested(true);
        Control.instance().requestOptionChain(m_conidEx, m_legSecType, page.expiry(), this);
    }

    @Override
    public void onExpiries(final ArString expirations, final ArString strikes) {
        tryToRunInUI(() -> {
            // The request has been answered, so onUnsubscribe has nothing to cancel.
            m_requestId = null;
            m_expirations = expirations;
            m_strikes = strikes;
            if (m_provider != null) {
                // No expiries: the provider is told to leave the chain mode instead of being given
                // an empty set of tabs.
                if (expirations.isEmpty()) {
                    m_provider.onModeChanged(false);
                } else {
                    m_provider.onExpiriesLoaded(expirations, new ArString(), strikes, new ArString());
                }
            }
        });
    }

    @Override
    public void onLegs(final String expiry, final List<String[]> legs) {
        tryToRunInUI(() -> {
            if (m_provider == null) {
                return;
            }
            OptionChainPageTracker tracker = m_provider.pageTracker();
            // Legs for an expiry that is no longer among the tracker's pages are ignored.
            int index = tracker.indexOf(expiry);
            if (index >= 0) {
                tracker.pages().get(index).setLegs(legs);
                m_provider.requestLegDetails(tracker.pages().get(index), null);
            }
        });
    }

    @Override
    public void fail(final String reason) {
        // Logged on the calling thread; only the screen update is moved to the UI thread.
        logger().err("option chain of " + m_conidEx + " failed: " + reason);
        tryToRunInUI(() -> {
            m_requestId = null;
            if (m_provider != null) {
                m_provider.onFail();
            }
        });
    }
}
