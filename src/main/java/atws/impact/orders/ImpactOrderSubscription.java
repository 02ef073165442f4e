/*
 * Ties an Impact order ticket fragment to its order-data subscriptions. The constructor packs the
 * record, side and initial order settings into an OrderSubscribeHolder with a provider over the
 * fragment. It then builds an ImpactOrderSubscriptionLogic and registers it as the base logic.
 * Nearly every other method delegates to that logic. onSubscribe and onUnsubscribe start and stop
 * the account, logic and recurring-investment listeners as a pair. preBind and the activity's
 * restore path swap in a provider for the current fragment, because the subscription outlives
 * individual fragment instances.
 */
package atws.impact.orders;

import account.Account;

import atws.activity.base.IBaseFragment;
import atws.impact.orders.params.ImpactOrderSubscriptionLogic;
import atws.shared.activity.orders.BaseOrderEditSubscription;
import atws.shared.activity.orders.IOrderSubscription;
import atws.shared.activity.orders.OrderSubscribeHolder;
import atws.shared.md.RecordListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import control.Record;

import cqe.CqeServiceResponse;

import orders.OrderRulesType;
import orders.OrderTypeToken;

import org.json.JSONObject;

public class ImpactOrderSubscription extends BaseOrderEditSubscription implements IOrderSubscription {
    /**
     * Single logic object that both this class and the base class drive; set once in the
     * constructor.
     */
    public final ImpactOrderSubscriptionLogic m_logic;
    /**
     * Expanded state of the option performance detail, kept here rather than in the fragment.
     */
    public boolean m_optPerfDetailExpanded;

    public ImpactOrderSubscription(ImpactOrderEditFragment fragment,
                                   Record record,
                                   final char side,
                                   final boolean buyClose,
                                   final String comboConId,
                                   final OrderTypeToken initialOrderType,
                                   final Double initialDominantPrice,
                                   final String orderOrigin) {
        // The base is keyed by the fragment's own subscription key, which is how the fragment
        // finds this subscription again.
        super(fragment.createSubscriptionKey());

        // This first provider wraps the constructing fragment; preBind or updateOrderEditProvider
        // later replaces it when a different fragment binds.
        ImpactOrderEditProvider provider = new ImpactOrderEditProvider(fragment);
        OrderSubscribeHolder orderSubscribeHolder = new OrderSubscribeHolder(this, this, provider);
        orderSubscribeHolder.record(record).
                side(side).
                closePosition(buyClose).
                comboConidEx(comboConId).
                initialOrderType(initialOrderType).
                initialDominantPrice(initialDominantPrice).
                orderOrigin(orderOrigin);
        m_logic = new ImpactOrderSubscriptionLogic(orderSubscribeHolder, provider);
        // Registering the same logic with the base class makes base-class calls act on the state
        // this class delegates to.
        super.baseLogic(m_logic);
    }

    @Override
    public void onSubscribe() {
        subscribeForAccounts();
        m_logic.subscribe();

        // The recurring-investment listener comes from the base class; it is added here and
        // removed in onUnsubscribe, so each subscribe is matched by exactly one removal.
        RecurringInvestmentManager.instance().addRecurringInvestmentsDataListener(m_recInvListener);
    }

    @Override
    public void onUnsubscribe() {
        unSubscribeForAccounts();
        m_logic.unsubscribe();

        RecurringInvestmentManager.instance().removeRecurringInvestmentsDataListener(m_recInvListener);
        // The base teardown runs last, after this class has released its own listeners and logic.
        super.onUnsubscribe();
    }

    @Override
    public boolean saveLastSubmittedAccount() {
        // Tells the shared flow to remember the account used for the last submitted order.
        return true;
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        // Only an ImpactOrderEditFragment may bind; any other fragment type throws
        // ClassCastException here.
        ImpactOrderEditFragment impactOrderEditFragment = (ImpactOrderEditFragment) fragment;
        // The provider is replaced before the logic's preBind, so preBind already talks to the new
        // fragment.
        updateOrderEditProvider(impactOrderEditFragment);
        m_logic.preBind(impactOrderEditFragment);
    }

    @Override
    public void cleanup(IBaseFragment fragment) {
        super.cleanup(fragment);
    }

    public void updateOrderEditProvider(ImpactOrderEditFragment fragment) {
        // Builds a new provider because a provider's fragment cannot be changed after
        // construction.
        m_logic.setProvider(new ImpactOrderEditProvider(fragment));
    }

    public void subscribeUnderlyingRecordIfNeeded(String underlyingConidEx) {
        m_logic.subscribeToUnderlyingRecordIfNeeded(underlyingConidEx);
    }

    public void initStatusSubscription(Long orderId, boolean isOrderActive) {
        m_logic.initStatusSubscription(orderId, isOrderActive);
    }

    @Override
    public void initSubmitStatusSubscription(Long orderId, Long permId, boolean isConditional) {
        m_logic.initSubmitStatusSubscription(orderId, permId, isConditional);
    }

    @Override
    public void setOrderDoneState(Long orderId, Long completionPermId) {
        m_logic.setOrderDoneState(orderId, completionPermId);
    }

    @Override
    public void clearTransmitLock() {
        // Clearing the lock means passing false to the logic's transmit lock.
        m_logic.transmitLock(false);
    }

    @Override
    public void clearFailedOrderState() {
        // Sliders are reset before the failed state is cleared, so the ticket comes back with
        // default slider values.
        m_logic.resetSliders();
        m_logic.clearFailedOrderState();
    }

    @Override
    public void subscribeSecondaryOrderRules(OrderRulesType type, JSONObject json) {
        m_logic.subscribeSecondaryOrderRules(type, json);
    }

    @Override
    public RecordListener snapshotRecordListener() {
        return m_logic.snapshotRecordListener();
    }

    /**
     * The snapshot request, mode switch and timer here only forward to the logic, which owns the
     * snapshot state.
     */
    public boolean requestSnapshotMktData() {
        return m_logic.requestSnapshotMktData();
    }

    public void setSnapshotMode() {
        m_logic.setSnapshotMode();
    }

    @Override
    public void snapshotRecordListener(RecordListener recordListener) {
        m_logic.snapshotRecordListener(recordListener);
    }

    @Override
    public void setHourglassState() {
        m_logic.setHourglassState();
    }

    @Override
    public void clearHourglassStateIfNeeded() {
        m_logic.clearHourglassStateIfNeeded();
    }

    @Override
    public Account account() {
        return m_logic.account();
    }

    @Override
    public Record record() {
        return m_logic.record();
    }

    public void startSnapshotTimer() {
        m_logic.startSnapshotTimer();
    }

    /**
     * Returns whatever HSBC disclaimer response the logic currently holds, for the fragment to
     * show.
     */
    public CqeServiceResponse hsbcOrderDisclaimer() {
        return m_logic.hsbcOrderDisclaimer();
    }

    public boolean isOptPerfDetailExpanded() {
        return m_optPerfDetailExpanded;
    }

    public void setOptPerfDetailExpanded(boolean optPerfDetailExpanded) {
        m_optPerfDetailExpanded = optPerfDetailExpanded;
    }
}
