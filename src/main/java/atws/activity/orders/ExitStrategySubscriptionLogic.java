/*
 * Manages market-data, order-status and order-rules subscriptions for the exit-strategy screen.
 * The constructor switches to snapshot mode when the record's data is incomplete with VDR. In that
 * mode, updates come from a snapshot record forwarded through snapshotRecordListener, and
 * getRealRecord picks that record instead of the live one. m_recordListener must be set through
 * recordListener(...) before subscribe, preBind, postUnbind or setSnapshotMode, because those
 * calls use it without a null check. Loaded rules are passed to
 * ExitStrategySubscription.onRulesLoaded, and secondary ATTACH_BRACKET rules can be requested
 * either from a held position or from an existing order status.
 */
package atws.activity.orders;

import android.app.Activity;

import atws.activity.contractdetails.BasePositionWrapper;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.activity.orders.BaseOrderSubscriptionLogic;
import atws.shared.activity.orders.IBaseOrderEditProvider;
import atws.shared.activity.orders.OrderStatusSubscriptionHolder;
import atws.shared.activity.orders.OrderSubscribeHolder;
import atws.shared.md.RecordListener;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Control;
import control.IRecordCallback;
import control.MktDataAvailability;
import control.PriceRule;
import control.Record;

import java.util.concurrent.atomic.AtomicBoolean;

import orders.OrderPresets;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderStatusRecord;
import orders.OrderTypeToken;
import orders.TimeInForceToken;

import utils.NumberUtils;
import utils.S;

public class ExitStrategySubscriptionLogic extends BaseOrderSubscriptionLogic {

    public final ParentSubscription m_parentSubscription;
    public final IBaseOrderEditProvider m_provider;
    /**
     * Ensures position-based secondary rules are requested at most once. It is set only after a
     * request was actually sent.
     */
    public final AtomicBoolean m_rulesForPositionSubscribed = new AtomicBoolean();
    public final ExitStrategySubscription m_ess;
    public RecordListener m_recordListener;
    public boolean m_snapshotMode;   // true if the record for the order's conidEx has no real-time data -- we need to use VDR
    /**
     * Set at construction when snapshot mode starts, otherwise fetched lazily by getSnapshotRecord
     * or setSnapshotMode.
     */
    public Record m_snapshotRecord;

    public ExitStrategySubscriptionLogic(ExitStrategySubscription exitStrategySubscription, OrderSubscribeHolder subscribeHolder) {
        super(subscribeHolder);
        m_ess = exitStrategySubscription;

        AbstractRecord baseRec = subscribeHolder.record();
        m_snapshotMode = MktDataAvailability.isIncompleteWithVdr(baseRec.mktDataAvailability());

        if (m_snapshotMode) {
            m_snapshotRecord = Control.instance().getSnapshotRecord(getConidEx());
        }
        m_provider = subscribeHolder.provider();
        m_parentSubscription = exitStrategySubscription;
        // The chart subscription is keyed with the base record's conid/exchange object.
        chartSubscription().key(baseRec.conidExchObj(), baseRec);
    }

    public ChartSubscription chartSubscription() {
        // Assumes the parent's child subscription is a ChartSubscription.
        return (ChartSubscription) m_parentSubscription.childSubscription();
    }

    public final String getConidEx() {
        return record().conidExch();
    }

    @Override
    public void onProcessOrderRules(OrderRulesResponse rules, char action) {
        m_ess.onRulesLoaded(rules);
    }

    public void requestSecondaryRulesForPosition(OrderRulesResponse orderRules) {
        if (orderRules != null) {
            // Returns silently when the rules are null or a position request has already been
            // sent.
            if (!m_rulesForPositionSubscribed.get()) {
                PriceRule priceRule = orderRules.getPriceRule();
                OrderRulesType opType = OrderRulesType.ATTACH_BRACKET;
                Record record = record();
                // A missing or unparsable position counts as 0, and a short position becomes a
                // positive size. For example, -150 sends 150.
                Double position = NumberUtils.parseDouble(BasePositionWrapper.getPosition(record, m_ess.allocationId()));
                double absPosition = position == null ? 0 : Math.abs(position);
                String orderType = OrderTypeToken.LIMIT.displayShortName(); // only limit
                String price = AttachOrderData.getPriceFromPosition(record, orderRules);
                String tif = TimeInForceToken.GTC.key();
                // Without a price from the position, nothing is sent and the flag stays false, so
                // a later call can try again.
                if (BaseUtils.isNotNull(price)) {
                    S.log("requestSecondaryRules for position", true);
                    subscribeSecondaryOrderRules(opType,
                            OrderPresets.createSecondaryOrderRulesRequest(priceRule,
                                    opType,
                                    false,
                                    absPosition,
                                    null,
                                    null,
                                    orderType,
                                    price,
                                    null,
                                    null,
                                    null,
                                    null,
                                    tif,
                                    Boolean.FALSE,
                                    null,
                                    null,
                                    null,
                                    null
                            ));
                    m_rulesForPositionSubscribed.set(true);
                }
            }
        }
    }

    public void requestSecondaryRules(OrderStatusRecord r, OrderRulesResponse rulesResponse) {
        S.log("requestSecondaryRules orderStatusRecord=" + r, true);
        PriceRule priceRule = rulesResponse.getPriceRule();
        OrderRulesType opType = OrderRulesType.ATTACH_BRACKET;
        // rulesResponse must be non-null, and the order type key must resolve, because both
        // results are used without checks.
        OrderTypeToken orderType = OrderTypeToken.getByKey(r.orderType());
        // Only MIDPRICE sets primaryPrice to 1, which makes the cap price the parsed price. Every
        // other type uses the limit price. For example, a MIDPRICE order with cap "10.5" sends
        // 10.5.
        int primaryPrice = (orderType == OrderTypeToken.MIDPRICE) ? 1 : 0; // midprice only has cap

        String orderTypeKey = orderType.displayShortName();
        Number activeSize = r.getActiveSize();
        boolean inCash = r.isInCash();

        String rawCapPrice = r.priceCap();
        String rawLimitPrice = r.limitPrice();
        Double capPrice = priceRule.getPriceDoubleOrNull((primaryPrice == 0) ? rawLimitPrice : rawCapPrice);
        Double stopPrice = priceRule.getPriceDoubleOrNull(r.stopPrice());
        // The trailing stop price reuses the parsed stop price.
        Double trailStopPrice = stopPrice;
        Double offset = r.offset();
        Double trailingPercent = r.trailing();
        String tif = TimeInForceToken.GTC.key();
        Boolean outsideRthObj = Boolean.FALSE;
        String trailUnit = r.trailingUnit();
        // The active size goes into the quantity slot for share orders and into the cash slot for
        // cash orders, with the other slot null.
        subscribeSecondaryOrderRules(opType,
                OrderPresets.createSecondaryOrderRulesRequest(priceRule,
                        opType,
                        false,
                        (!inCash) ? activeSize : null,
                        (inCash) ? activeSize : null,
                        r.displaySize(),
                        orderTypeKey,
                        capPrice,
                        stopPrice,
                        trailStopPrice,
                        offset,
                        trailingPercent,
                        tif,
                        outsideRthObj,
                        trailUnit,
                        null,
                        null,
                        null
                ));
    }

    public void subscribeOrderRules() {
        subscribeOrderRules(record(), side(), OrderRulesType.INITIAL);
    }

    public void subscribe() {
        // Subscribes the live record first, then the snapshot when in snapshot mode, then order
        // status if a holder exists.
        record().subscribe(m_recordListener);
        if (m_snapshotMode) {
            requestSnapshot();
        }
        OrderStatusSubscriptionHolder s = statusSubscription();
        if (s != null) {
            s.subscribe(false);
        }
    }

    @Override
    public void unsubscribe() {
        // Tears down in the same order as subscribe and then lets the base class unsubscribe.
        record().unsubscribe(m_recordListener, true);
        if (m_snapshotMode) {
            Control.instance().unsubscribeFromSnapshotMktData(getConidEx());
        }

        OrderStatusSubscriptionHolder s = statusSubscription();
        if (s != null) {
            s.unsubscribe();
        }
        super.unsubscribe();
    }

    @Override
    public void preBind(Activity activity) {
        super.preBind(activity);
        // The listener reports to the activity only while it is bound; postUnbind detaches it.
        m_recordListener.listenable(((ExitStrategyActivity) activity));

        // When already subscribed, the current record is replayed so a newly bound activity shows
        // data at once.
        if (m_parentSubscription.subscribed()) {
            if (m_snapshotMode) {
                ((ExitStrategyActivity) activity).updateSnapshotButton();
            }
            m_recordListener.onRecordChanged(getRealRecord());
        }
    }

    public Record getRealRecord() {
        return m_snapshotMode ? getSnapshotRecord() : record();
    }

    public final Record getSnapshotRecord() {
        if (m_snapshotRecord == null) {
            m_snapshotRecord = Control.instance().getSnapshotRecord(getConidEx());
        }
        return m_snapshotRecord;
    }

    @Override
    public void postUnbind(Activity activity) {
        super.postUnbind(activity);
        m_recordListener.listenable(null);
    }


    /**
     * Snapshot updates go to the same listener as live record updates, skipped while no listener
     * is set.
     */
    public final IRecordCallback snapshotRecordListener = new IRecordCallback() {

        @Override
        public void onRecordChanged(final Record record) {
            if (m_recordListener != null) {
                m_recordListener.onRecordChanged(record);
            }
        }
    };

    public void requestSnapshot() {
        // After requesting the snapshot, the activity's snapshot button is refreshed if an
        // activity is currently bound.
        Control.instance().subscribeForSnapshotMktData(getConidEx(), snapshotRecordListener, MktDataAvailability.SNAPSHOT);

        Activity a = m_provider.getActivity();
        if (a != null) {
            ((ExitStrategyActivity) a).updateSnapshotButton();
        }
    }

    public void setSnapshotMode() {
        // The switch is one-way and does nothing when already in snapshot mode. The snapshot
        // record is pushed to the listener before the snapshot request goes out.
        if (!m_snapshotMode) {
            m_snapshotMode = true;
            m_snapshotRecord = Control.instance().getSnapshotRecord(getConidEx());
            m_recordListener.onRecordChanged(m_snapshotRecord);
            requestSnapshot();
        }
    }

    @Override
    public boolean needsRequestForAlgoConfig(OrderRulesResponse orderRules, OrderRulesType type) {
        // This screen never requests algo configuration.
        return false;
    }

    public RecordListener recordListener() {
        return m_recordListener;
    }

    public void recordListener(RecordListener m_recordListener) {
        this.m_recordListener = m_recordListener;
    }
}
