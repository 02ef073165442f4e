package atws.activity.trades;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.OrderStatusSubscriptionHolder;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import cqe.CQEManager;
import cqe.CqeServiceResponse;

import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import trades.ITradesProcessor;
import trades.Trade;

/**
 * Subscription of a trade details screen: while subscribed it asks the server for the account's
 * trades and hands the one with the screen's execution id to the screen; it also keeps the
 * market data of the traded contract's record flowing to the screen, and the CQE explanation of
 * liquidation trades.
 */
public class TradeDetailsSubscription extends BaseSubscription {
    /** CQE message explaining liquidation trades. */
    public static final String LIQUIDATION_CQE_KEY = "explain_liquidation_trades";

    private final String m_execId;
    private final String m_tradeTime;
    private volatile Trade m_trade;
    private volatile Record m_record;
    private volatile CqeServiceResponse m_cqeResponse;
    private String m_requestId;
    private volatile OrderStatusSubscriptionHolder m_orderStatus;

    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public void onRecordChanged(Record record, MktDataChangesSet changes) {
            BaseTradeDetailsActivity<?> activity = tradeDetailsActivity();
            if (activity != null) {
                activity.updateFromRecord(record);
            }
        }

        @Override
        public FlagsHolder flags() {
            return recordFlags();
        }
    };

    /**
     * @param execId    execution id of the trade to show
     * @param tradeTime execution time of the trade; finds the trade when it has no execution id
     */
    public TradeDetailsSubscription(String execId, String tradeTime, BaseSubscription.SubscriptionKey key) {
        super(key);
        m_execId = execId;
        m_tradeTime = tradeTime;
        SharedFactory.getSubscriptionMgr().setSubscription(this);
    }

    @Override
    public void onSubscribe() {
        Control control = Control.instance();
        if (m_requestId != null) {
            control.removeCommand(m_requestId);
        }
        m_requestId = control.requestTrades(new ITradesProcessor() {
            @Override
            public void onTrades(List<Trade> trades) {
                Trade trade = findTrade(trades);
                if (trade != null) {
                    m_trade = trade;
                    notifyTrade(trade);
                    followOrder(trade);
                } else {
                    logger().warning("trade " + m_execId + " is not among the account's trades");
                }
            }

            @Override
            public void fail(String reason) {
                logger().err("trades request failed: " + reason);
            }
        });
        Record record = m_record;
        if (record != null) {
            record.subscribe(m_recordListener);
        }
        OrderStatusSubscriptionHolder orderStatus = m_orderStatus;
        if (orderStatus != null) {
            orderStatus.subscribe(true);
        }
        Trade trade = m_trade;
        if (trade != null) {
            notifyTrade(trade);
        }
    }

    @Override
    public void onUnsubscribe() {
        String requestId = m_requestId;
        m_requestId = null;
        if (requestId != null) {
            Control.instance().removeCommand(requestId);
        }
        Record record = m_record;
        if (record != null) {
            record.unsubscribe(m_recordListener);
        }
        OrderStatusSubscriptionHolder orderStatus = m_orderStatus;
        if (orderStatus != null) {
            orderStatus.store();
            orderStatus.unsubscribe();
        }
    }

    /** Follows the status of the trade's order; the screen gets it (e.g. to place a copy of the order). */
    private void followOrder(Trade trade) {
        OrderStatusSubscriptionHolder old = m_orderStatus;
        if (old != null && String.valueOf(old.orderId()).equals(trade.orderId()) || !BaseUtils.isNotNull(trade.orderId())) {
            return;
        }
        OrderStatusSubscriptionHolder holder = new OrderStatusSubscriptionHolder(this, Long.parseLong(trade.orderId()));
        holder.listener(status -> {
            BaseTradeDetailsActivity<?> activity = tradeDetailsActivity();
            if (activity != null) {
                activity.onOrderStatusUpdate(status, true);
            }
        });
        m_orderStatus = holder;
        if (subscribed()) {
            holder.subscribe(false);
        }
    }

    /** A screen bound again (e.g. after a rotation) gets the trade already received. */
    @Override
    public void bind(Activity activity) {
        Trade trade = m_trade;
        if (trade != null && subscribed()) {
            notifyTrade(trade);
        }
    }

    public Trade findTrade(List<Trade> trades) {
        for (Trade trade : trades) {
            if (BaseUtils.isNotNull(m_execId) ? m_execId.equals(trade.executionId()) : BaseUtils.equals(m_tradeTime, trade.tradeTime())) {
                return trade;
            }
        }
        return null;
    }

    private void notifyTrade(final Trade trade) {
        tryToRunInUI(() -> {
            BaseTradeDetailsActivity<?> activity = tradeDetailsActivity();
            if (activity != null) {
                activity.onTradeDetails(trade);
            }
        });
    }

    /** The bound trade details screen, or null. */
    public BaseTradeDetailsActivity<?> tradeDetailsActivity() {
        Activity activity = activity();
        return activity instanceof BaseTradeDetailsActivity ? (BaseTradeDetailsActivity<?>) activity : null;
    }

    public String execId() {
        return m_execId;
    }

    public String tradeTime() {
        return m_tradeTime;
    }

    /** The trade last received, or null. */
    public Trade trade() {
        return m_trade;
    }

    /** Record of the traded contract, or null before the trade arrived. */
    public Record record() {
        return m_record;
    }

    /** Sets the record of the traded contract; its market data flows to the screen while subscribed. */
    public void record(Record record) {
        Record old = m_record;
        if (old == record) {
            return;
        }
        if (old != null && subscribed()) {
            old.unsubscribe(m_recordListener);
        }
        m_record = record;
        if (record != null && subscribed()) {
            record.subscribe(m_recordListener);
        }
    }

    /** Fields of the record the screen shows. */
    public FlagsHolder recordFlags() {
        return new FlagsHolder(MktDataField.LAST_PRICE, MktDataField.CHANGE_PERCENT, MktDataField.CHANGE_PRICE, MktDataField.SYMBOL,
                MktDataField.COMPANY_NAME, MktDataField.SEC_TYPE, MktDataField.LISTING_EXCHANGE, MktDataField.UNDERLYING,
                MktDataField.EXTERNAL_POSITION_HOLDER, MktDataField.CURRENCY);
    }

    /** The CQE explanation of liquidation trades received so far, or null. */
    public CqeServiceResponse cqeResponse() {
        return m_cqeResponse;
    }

    /** Resolves the CQE explanation of liquidation trades and tells the screen the outcome. */
    public void requestCqeMessage(final BaseTradeDetailsActivity<?> activity) {
        CqeServiceResponse response = CQEManager.getInstance().getCachedResponse(LIQUIDATION_CQE_KEY);
        m_cqeResponse = response;
        tryToRunInUI(() -> {
            if (response != null) {
                activity.onCqeSucceeded(response);
            } else {
                activity.onCqeFailed();
            }
        });
    }

    @Override
    public String loggerName() {
        return "TradeDetailsSubscription";
    }
}
