package atws.activity.trades;

import amc.datamodel.orders.SymbolFilter;

import atws.activity.base.IBaseFragment;
import atws.activity.liveorders.OrdersTradesBaseSubscription;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trades.ITradesProcessor;
import trades.Trade;

/**
 * Subscription of the trades page: asks the server for the account's trades while subscribed and
 * keeps the last answer; the page is told (filterChanged) when the trades or the filter change.
 */
public class TradesSubscription extends OrdersTradesBaseSubscription {
    public volatile List<Trade> m_trades = Collections.emptyList();
    public volatile boolean m_responseReceived;
    public String m_requestId;

    public TradesSubscription(SubscriptionKey key) {
        super(key);
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        Control control = Control.instance();
        if (m_requestId != null) {
            control.removeCommand(m_requestId);
        }
        m_requestId = control.requestTrades(new ITradesProcessor() {
            @Override
            public void onTrades(List<Trade> trades) {
                m_trades = new ArrayList<>(trades);
                m_responseReceived = true;
                notifyPage();
            }

            @Override
            public void fail(String reason) {
                logger().err("trades request failed: " + reason);
                m_responseReceived = true;
                notifyPage();
            }
        });
        showManualOrderTimeWarningIfNeeded(control.account());
    }

    @Override
    public void onUnsubscribe() {
        super.onUnsubscribe();
        String requestId = m_requestId;
        m_requestId = null;
        if (requestId != null) {
            Control.instance().removeCommand(requestId);
        }
    }

    /** An unchanged filter is applied only when forced. */
    @Override
    public boolean setFilter(SymbolFilter filter, boolean forcedApply) {
        if (!forcedApply && BaseUtils.equals(filter(), filter)) {
            return false;
        }
        filter(filter);
        notifyPage();
        return true;
    }

    /** The trades of the last answer. */
    public List<Trade> trades() {
        return m_trades;
    }

    /** @return true once the server has answered (trades or failure). */
    public boolean responseReceived() {
        return m_responseReceived;
    }

    /** Lets the bound page redraw its list on the UI thread. */
    public void notifyPage() {
        final IBaseFragment fragment = fragment();
        if (fragment instanceof TradesFragment) {
            final TradesFragment page = (TradesFragment) fragment;
            android.app.Activity activity = page.getActivity();
            if (activity != null) {
                activity.runOnUiThread(page::filterChanged);
            }
        }
    }

    @Override
    public String loggerName() {
        return "TradesSubscription";
    }
}
