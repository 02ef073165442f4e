package atws.activity.orders;

import android.os.Bundle;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.orders.BasePostTradeExperienceSubscription;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import orders.AbstractOrderData;
import orders.CancelOrderMessage;
import orders.OrderRulesResponse;
import orders.OrderStatusRecord;

/**
 * Subscription of the post-trade screen of one order: the order's status (kept as the order
 * data the screen shows), its contract's market data and order rules, and the contract chart.
 */
public class PostTradeExperienceSubscription extends BasePostTradeExperienceSubscription {
    private volatile AbstractOrderData m_orderData;

    public PostTradeExperienceSubscription(BaseSubscription.SubscriptionKey key, Bundle args) {
        super(key, args);
        m_orderStatusHolder.listener(this::onOrderStatus);
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new PostTradeExperienceChartSubscription(this);
    }

    @Override
    public FlagsHolder flags() {
        return new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.BID_PRICE, MktDataField.ASK_PRICE,
                MktDataField.DIRECTED_EXCHANGE, MktDataField.POSITION);
    }

    private void onOrderStatus(OrderStatusRecord status) {
        m_orderData = new AbstractOrderData.StatusRecordOrderData(status, record());
        PostTradeExperienceFragment fragment = postTradeFragment();
        if (fragment != null) {
            fragment.onOrderDataChanged();
        }
    }

    @Override
    public void updateOrdersOnResponse(OrderRulesResponse rules) {
        PostTradeExperienceFragment fragment = postTradeFragment();
        if (fragment != null) {
            fragment.onOrderDataChanged();
        }
    }

    /** The server cancelled the order: its new status is asked for. */
    @Override
    public void onOrderCancelled(CancelOrderMessage message) {
        super.onOrderCancelled(message);
        clearHourglassStateIfNeeded();
        m_orderStatusHolder.request();
    }

    @Override
    public AbstractOrderData getOrderData() {
        return m_orderData;
    }

    /** The bound post-trade fragment; null while none is bound. */
    private PostTradeExperienceFragment postTradeFragment() {
        IBaseFragment fragment = fragment();
        return fragment instanceof PostTradeExperienceFragment ? (PostTradeExperienceFragment) fragment : null;
    }
}
