package atws.shared.activity.orders;

import account.Account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;


import control.Control;
import control.IRecordCallback;
import control.MktDataAvailability;
import control.Record;

import java.util.EnumMap;
import java.util.Map;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.IOrderRulesProcessor;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderStatusRecord;
import orders.preview.OrderPreviewMessage;

import org.json.JSONObject;

import utils.NamedLogger;

/**
 * Order logic shared by the order screens: keeps the contract record (live, or snapshot when the
 * user has no real-time data) feeding the bound screen, loads the order rules of the contract and
 * side, sends the order the screen built (one at a time) and follows the sent or edited order's
 * status. Results go to the screen through the provider and to the subscription's states.
 */
public class BaseOrderSubscriptionLogic {
    /** How long snapshot data stays current before the user may ask again. */
    public static final long SNAPSHOT_INTERVAL_MS = 10_000L;
    private static volatile Account s_lastSubmittedAccount;

    private final OrderSubscribeHolder m_holder;
    private final NamedLogger m_logger = new NamedLogger(getClass().getSimpleName());
    private IBaseOrderEditProvider m_provider;
    private final Record m_record;
    private char m_side;
    private RecordListener m_snapshotRecordListener;
    /** The contract's fields the entry shows (its name and prices), asked also when no other screen streams them. */
    private final RecordListener m_liveRecordListener = new RecordListener(null, new mktdata.FlagsHolder(mktdata.MktDataField.SYMBOL,
            mktdata.MktDataField.CONTRACT_DESCRIPTION_1, mktdata.MktDataField.LAST_PRICE, mktdata.MktDataField.BID_PRICE, mktdata.MktDataField.ASK_PRICE));
    private boolean m_snapshotMode;
    private long m_snapshotTime;
    private String m_rulesReqId;
    private final Map<OrderRulesType, String> m_secondaryRulesReqIds = new EnumMap<>(OrderRulesType.class);
    private final Map<OrderRulesType, OrderRulesResponse> m_secondaryRules = new EnumMap<>(OrderRulesType.class);
    private volatile OrderRulesResponse m_orderRules;
    private volatile boolean m_transmitLock;
    private volatile boolean m_orderFailed;
    private Long m_orderId;
    private volatile OrderStatusSubscriptionHolder m_statusHolder;
    private String m_lastOrderText;
    private CreateOrderRequest m_lastOrderRequest;

    public BaseOrderSubscriptionLogic(OrderSubscribeHolder holder) {
        m_holder = holder;
        m_provider = holder.provider();
        m_record = holder.record();
        m_side = holder.side();
        m_snapshotMode = m_record != null && MktDataAvailability.isIncompleteWithVdr(m_record.mktDataAvailability());
    }

    public OrderSubscribeHolder holder() { return m_holder; }

    public NamedLogger logger() { return m_logger; }

    public StatefullSubscription subscription() { return m_holder.subscription(); }

    public IOrderSubscription orderSubscription() { return m_holder.orderSubscription(); }

    public IBaseOrderEditProvider provider() { return m_provider; }

    /** The screen changed (re-created): the logic talks to the new one from now on. */
    public void setProvider(IBaseOrderEditProvider provider) {
        m_provider = provider;
    }

    public Record record() { return m_record; }

    public char side() { return m_side; }

    public void side(char side) { m_side = side; }

    public OrderRulesResponse orderRules() { return m_orderRules; }

    public OrderRulesResponse secondaryOrderRules(OrderRulesType type) {
        synchronized (m_secondaryRules) {
            return m_secondaryRules.get(type);
        }
    }

    /**
     * The account the order is for: the screen's choice, else the one the last order was sent
     * for, else the selected account.
     */
    public Account account() {
        Account selected = m_provider != null ? m_provider.selectedAccount() : null;
        if (selected != null && !Account.isNullOrHint(selected)) {
            return selected;
        }
        return s_lastSubmittedAccount != null ? s_lastSubmittedAccount : Control.instance().account();
    }

    public void runInUI(Runnable task) {
        subscription().tryToRunInUI(task);
    }

    // ------------------------------------------------------------------ subscribe

    public void subscribe() {
        if (m_snapshotMode) {
            requestSnapshotMktData();
        } else if (m_record.subscribe(m_liveRecordListener, true)) {
            Control.instance().requestAdditiveMktData(m_record);
        }
        subscribeOrderRules(m_record, m_side, OrderRulesType.INITIAL);
        requestOrderStatus();
    }

    public void unsubscribe() {
        if (m_record.unsubscribe(m_liveRecordListener, true)) {
            Control.instance().requestAdditiveMktData(m_record);
        }
        if (m_snapshotMode) {
            Control.instance().unsubscribeFromSnapshotMktData(m_record.conidExchObj());
            m_snapshotTime = 0;
        }
        Control.instance().removeCommand(m_rulesReqId);
        m_rulesReqId = null;
        synchronized (m_secondaryRules) {
            for (String reqId : m_secondaryRulesReqIds.values()) {
                Control.instance().removeCommand(reqId);
            }
            m_secondaryRulesReqIds.clear();
        }
        if (m_statusHolder != null) {
            m_statusHolder.unsubscribe();
        }
    }

    public void resubscribe() {
        unsubscribe();
        subscribe();
    }

    public void preBind(Activity activity) {
    }

    public void postUnbind(Activity activity) {
    }

    /** Points the record listener at the bound screen and shows it the record's current data. */
    public void preBind(IBaseFragment fragment) {
        IRecordListenable listenable = fragment instanceof IRecordListenable ? (IRecordListenable) fragment : null;
        RecordListener listener = activeRecordListener();
        listener.listenable(listenable);
        if (listenable != null) {
            listener.onRecordChanged(realRecord());
        }
    }

    public void postUnbind(IBaseFragment fragment) {
        activeRecordListener().listenable(null);
    }

    // ------------------------------------------------------------------ market data / snapshot

    private RecordListener activeRecordListener() {
        return m_snapshotMode && m_snapshotRecordListener != null ? m_snapshotRecordListener : m_liveRecordListener;
    }

    /** The record the screen shows: the snapshot record in snapshot mode, else the live one. */
    public Record realRecord() {
        return m_snapshotMode ? Control.instance().getSnapshotRecord(m_record.conidExchObj()) : m_record;
    }

    public boolean snapshotMode() { return m_snapshotMode; }

    public RecordListener snapshotRecordListener() {
        return m_snapshotRecordListener;
    }

    public void snapshotRecordListener(RecordListener listener) {
        m_snapshotRecordListener = listener;
    }

    private final IRecordCallback m_snapshotCallback = new IRecordCallback() {
        @Override
        public void onRecordChanged(Record record) {
            activeRecordListener().onRecordChanged(record);
        }
    };

    /**
     * Asks for a fresh snapshot in snapshot mode, unless the last one is still current.
     *
     * @return true when a snapshot was requested.
     */
    public boolean requestSnapshotMktData() {
        if (!m_snapshotMode || snapshotTimerRunning()) {
            return false;
        }
        Control.instance().subscribeForSnapshotMktData(m_record.conidExchObj(), m_snapshotCallback, MktDataAvailability.SNAPSHOT);
        startSnapshotTimer();
        return true;
    }

    /** Switches (once) to snapshot data: the live record is left and a snapshot requested. */
    public void setSnapshotMode() {
        if (!m_snapshotMode) {
            RecordListener live = m_liveRecordListener;
            if (m_record.unsubscribe(live, true)) {
                Control.instance().requestAdditiveMktData(m_record);
            }
            m_snapshotMode = true;
            if (m_snapshotRecordListener == null) {
                m_snapshotRecordListener = new RecordListener(live.listenable(), live.flags());
            }
            requestSnapshotMktData();
        }
    }

    /** Starts the period in which the snapshot counts as current; the screen's button is updated when it ends. */
    public void startSnapshotTimer() {
        m_snapshotTime = System.currentTimeMillis();
        updateSnapshotButton();
        new Handler(Looper.getMainLooper()).postDelayed(this::updateSnapshotButton, SNAPSHOT_INTERVAL_MS);
    }

    public boolean snapshotTimerRunning() {
        return m_snapshotTime != 0 && System.currentTimeMillis() - m_snapshotTime < SNAPSHOT_INTERVAL_MS;
    }

    private void updateSnapshotButton() {
        runInUI(() -> {
            if (m_provider != null) {
                m_provider.updateSnapshotButton();
            }
        });
    }

    // ------------------------------------------------------------------ order rules

    public void subscribeOrderRules(Record record, final char side, OrderRulesType type) {
        Control.instance().removeCommand(m_rulesReqId);
        m_rulesReqId = Control.instance().requestRules(record.conidExch(), side, type, new IOrderRulesProcessor() {
            @Override
            public void onOrderRules(final OrderRulesResponse rules) {
                m_orderRules = rules;
                runInUI(() -> onProcessOrderRules(rules, side));
            }

            @Override
            public void fail(String error) {
                m_logger.err(".subscribeOrderRules failed: " + error);
                orderSubscription().setMessageState(error);
            }
        });
    }

    /**
     * Rules for an order that goes with the main one (attached, bracket, OCA). The server answers
     * the rules of the contract and side for that kind of order.
     */
    public void subscribeSecondaryOrderRules(final OrderRulesType type, JSONObject json) {
        String reqId = Control.instance().requestRules(m_record.conidExch(), m_side, type, new IOrderRulesProcessor() {
            @Override
            public void onOrderRules(final OrderRulesResponse rules) {
                synchronized (m_secondaryRules) {
                    m_secondaryRules.put(type, rules);
                    m_secondaryRulesReqIds.remove(type);
                }
                runInUI(() -> onProcessSecondaryOrderRules(rules, type));
            }

            @Override
            public void fail(String error) {
                m_logger.err(".subscribeSecondaryOrderRules " + type + " failed: " + error);
            }
        });
        synchronized (m_secondaryRules) {
            String old = m_secondaryRulesReqIds.put(type, reqId);
            if (old != null) {
                Control.instance().removeCommand(old);
            }
        }
    }

    /** The order rules arrived (UI thread): the screen refreshes its editors and buttons. */
    public void onProcessOrderRules(OrderRulesResponse rules, char action) {
        if (m_provider != null) {
            m_provider.updateMainOrderFromOrderData();
            m_provider.checkButtons();
        }
    }

    public void onProcessSecondaryOrderRules(OrderRulesResponse rules, OrderRulesType type) {
        if (m_provider != null) {
            m_provider.checkButtons();
        }
    }

    /** True when the rules of this type need a second request for the algo settings. */
    public boolean needsRequestForAlgoConfig(OrderRulesResponse orderRules, OrderRulesType type) {
        return false;
    }

    // ------------------------------------------------------------------ sending

    public boolean transmitLock() { return m_transmitLock; }

    public void transmitLock(boolean lock) {
        m_transmitLock = lock;
    }

    public boolean orderFailed() { return m_orderFailed; }

    public void clearFailedOrderState() {
        m_orderFailed = false;
        if (m_provider != null) {
            m_provider.checkButtons();
        }
    }

    public void resetSliders() {
        if (m_provider != null) {
            m_provider.resetSliders();
        }
    }

    public CreateOrderRequest lastOrderRequest() { return m_lastOrderRequest; }

    public String lastOrderText() { return m_lastOrderText; }

    /**
     * Sends the order the screen holds. Nothing is sent while an order is on its way; a screen
     * value that is missing or wrong is shown as a message.
     *
     * @return true when the order was sent.
     */
    public boolean submitOrder() {
        if (m_transmitLock || m_provider == null) {
            return false;
        }
        final CreateOrderRequest request;
        try {
            request = m_provider.createOrderRequest(true, true);
            if (request.account() == null) {
                request.account(account());
            }
            request.validate();
        } catch (InvalidDataException e) {
            orderSubscription().setMessageState(e.getMessage());
            return false;
        }
        m_lastOrderRequest = request;
        transmitLock(true);
        orderSubscription().setHourglassState();
        try {
            request.send(new CreateOrderRequest.IOrderPlacedCallback() {
                @Override
                public void onOrderPlaced(final Long orderId, final String text) {
                    runInUI(() -> BaseOrderSubscriptionLogic.this.onOrderPlaced(request, orderId, text));
                }

                @Override
                public void onOrderFailed(final String text) {
                    runInUI(() -> onOrderRequestFailed(text));
                }
            });
        } catch (InvalidDataException e) {
            onOrderRequestFailed(e.getMessage());
            return false;
        }
        return true;
    }

    public void onOrderPlaced(CreateOrderRequest request, Long orderId, String text) {
        m_logger.log(".onOrderPlaced " + request + " id=" + orderId + " " + text, true);
        orderSubscription().clearHourglassStateIfNeeded();
        transmitLock(false);
        m_orderFailed = false;
        m_lastOrderText = text;
        if (orderSubscription().saveLastSubmittedAccount()) {
            Account account = account();
            s_lastSubmittedAccount = account;
        }
        orderSubscription().initSubmitStatusSubscription(orderId, null, false);
        orderSubscription().setOrderDoneState(orderId, null);
    }

    public void onOrderRequestFailed(String text) {
        m_logger.err(".onOrderRequestFailed " + text);
        orderSubscription().clearHourglassStateIfNeeded();
        transmitLock(false);
        m_orderFailed = true;
        if (m_provider != null) {
            m_provider.orderRequestFailed(text);
        }
        orderSubscription().setMessageState(text);
    }

    // ------------------------------------------------------------------ preview

    public void requestOrderPreviewData(CreateOrderRequest request) {
        if (request == null) {
            return;
        }
        if (request.account() == null) {
            request.account(account());
        }
        OrderPreviewMessage.request(request, new OrderPreviewMessage.IOrderPreviewCallback() {
            @Override
            public void onOrderPreview(final OrderPreviewMessage.OrderPreviewMessageResponse response) {
                runInUI(() -> {
                    if (m_provider != null) {
                        m_provider.onOrderPreviewData(response);
                    }
                });
            }

            @Override
            public void fail(String text) {
                m_logger.err(".requestOrderPreviewData failed: " + text);
                // the server refuses the order as it stands: the screen tells why
                runInUI(() -> {
                    if (m_provider != null) {
                        m_provider.orderRequestFailed(text);
                    }
                });
            }
        });
    }

    public void resetOrderPreviewData() {
        if (m_provider != null) {
            m_provider.resetOrderPreviewData();
        }
    }

    // ------------------------------------------------------------------ order status

    public Long orderId() { return m_orderId; }

    /** The followed order's status; null until it arrived. */
    public OrderStatusRecord orderStatus() {
        OrderStatusSubscriptionHolder holder = m_statusHolder;
        return holder != null ? holder.orderStatus() : null;
    }

    /** The status subscription of the followed order; null while no order is followed. */
    public OrderStatusSubscriptionHolder statusSubscription() {
        return m_statusHolder;
    }

    /** Follows the status of an existing order (order edit / status screen). */
    public void initStatusSubscription(Long orderId, boolean persistState) {
        m_orderId = orderId;
        OrderStatusSubscriptionHolder old = m_statusHolder;
        if (old != null && (orderId == null || old.orderId() != orderId)) {
            old.unsubscribe();
        }
        if (orderId == null) {
            m_statusHolder = null;
            return;
        }
        if (old == null || old.orderId() != orderId) {
            OrderStatusSubscriptionHolder holder = new OrderStatusSubscriptionHolder(subscription(), orderId);
            holder.listener(status -> {
                if (m_provider != null) {
                    m_provider.updateMainOrderFromOrderData();
                }
            });
            m_statusHolder = holder;
        }
        if (subscription().subscribed()) {
            m_statusHolder.subscribe(persistState);
        }
    }

    /** Follows the status of the order just sent. */
    public void initSubmitStatusSubscription(Long orderId, Long permId, boolean persistState) {
        initStatusSubscription(orderId, persistState);
    }

    /** Asks the server for the followed order's status again. */
    public void requestOrderStatus() {
        OrderStatusSubscriptionHolder holder = m_statusHolder;
        if (holder != null) {
            holder.subscribe(false);
        }
    }

    public void setOrderDoneState(Long orderId, Long permId) {
        m_orderId = orderId;
        if (m_provider != null) {
            m_provider.checkButtons();
        }
    }

    /** Shows the hourglass on the screen's subscription (a subscription that hands these calls to its logic lands here). */
    public void setHourglassState() {
        if (subscription() instanceof BaseOrderEditSubscription) {
            ((BaseOrderEditSubscription) subscription()).m_hourglassState.startAction();
        } else {
            orderSubscription().setHourglassState();
        }
    }

    public void clearHourglassStateIfNeeded() {
        if (subscription() instanceof BaseOrderEditSubscription) {
            BaseOrderEditSubscription subscription = (BaseOrderEditSubscription) subscription();
            subscription.clearStateSync(subscription.m_hourglassState);
            subscription.clearStateSync(subscription.m_transmitState);
        } else {
            orderSubscription().clearHourglassStateIfNeeded();
        }
    }
}
