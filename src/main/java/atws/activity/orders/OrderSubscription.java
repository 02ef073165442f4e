/*
 * Backs the order-entry screen's subscription. Nearly every call is passed to one
 * OrderSubscriptionLogic, built in the constructor from an OrderSubscribeHolder. This class itself
 * owns the optional child-orders table model and the chart price-select delegate. onSubscribe
 * starts the account, child-order and logic subscriptions plus a recurring-investment listener,
 * and onUnsubscribe stops the first three in reverse order. Binding to a fragment first swaps in a
 * provider for that fragment and then binds the logic and, if the fragment has an adapter, its
 * table.
 */
package atws.activity.orders;

import account.Account;

import amc.datamodel.orders.OrderChildOrdersLogic;

import android.app.Activity;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ChildOrdersTableModel;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditSubscription;
import atws.shared.activity.orders.IOrderSubscription;
import atws.shared.activity.orders.OrderSubscribeHolder;
import atws.shared.activity.orders.OrderSubscriptionLogic;
import atws.shared.activity.orders.PriceCapData;
import atws.shared.activity.orders.PriceCapGetPresetResponse;
import atws.shared.md.RecordListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import contract.SecType;

import control.Control;
import control.OrderEntryTelemetryManager;
import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mktdata.MktDataField;

import orders.ConfirmOrderRequest;
import orders.OrderRulesType;
import orders.OrderTypeToken;

import org.json.JSONObject;

public class OrderSubscription extends BaseOrderEditSubscription implements IOrderSubscription {

    /**
     * Optional delegate that also receives account changes in notifyAccountChanged whenever it is
     * non-null.
     */
    public ChartPriceSelectSubscription m_chartPriceSelectSubscription;

    /**
     * Created once in the constructor and never replaced; most public methods here simply forward
     * to it.
     */
    public final OrderSubscriptionLogic m_logic;
    /**
     * Stays null until createOrdersModel runs with the attach-to-working-order feature allowed, so
     * every use checks for null.
     */
    public ChildOrdersTableModel m_childOrdersModel;
    /**
     * Market-data fields asked for on child-order rows; each model gets its own ArrayList copy
     * because Arrays.asList returns a fixed-size list.
     */
    public static final List MD_FLAGS = Arrays.asList(
            MktDataField.SYMBOL,
            MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.CONTRACT_DESCRIPTION_2,
            MktDataField.LISTING_EXCHANGE,
            MktDataField.WIDE_PRICE_ATTRIBUTES,
            MktDataField.CONTRACT_DESCRIPTION_4,
            MktDataField.IS_EVENT_TRADING);

    /**
     * These Activity-typed hooks cast to OrderEditActivity, so any other Activity type throws
     * ClassCastException.
     */
    @Override
    public void cleanup(Activity activity) {
        cleanup((OrderEditActivity) activity);
    }

    @Override
    public void postUnbind(Activity activity) {
        postUnbind((OrderEditActivity) activity);
    }

    /**
     * The OrderEditActivity overload of preBind is empty, so this hook has no effect; the
     * IBaseFragment overload does the real binding.
     */
    @Override
    public void preBind(Activity activity) {
        preBind((OrderEditActivity) activity);
    }

    public String buyingPowerAvailableFunds() {
        return m_logic.buyingPowerAvailableFunds();
    }

    /**
     * Registers with SubscriptionMgr, then loads every initial order setting into the holder the
     * logic reads from. The same provider instance goes to both the holder and the logic, and
     * baseLogic hands the logic to the base class.
     */
    public OrderSubscription(BaseSubscription.SubscriptionKey key, OrderEditFragment context, final Record record, final char side,
                             boolean isClose, boolean isCloseSell, final String comboConidEx, final OrderTypeToken defaultOrderType,
                             final Double dominantPrice, final String orderOrigin, boolean ocaSecOrder) {
        super(key);
        SubscriptionMgr.setSubscription(this);
        final OrderEditProvider orderEditProvider = new OrderEditProvider(context);
        OrderSubscribeHolder holder = new OrderSubscribeHolder(this, this, orderEditProvider);
        holder.record(record)
                .side(side)
                .closePosition(isClose)
                .closeSide(isCloseSell)
                .comboConidEx(comboConidEx)
                .initialDominantPrice(dominantPrice)
                .initialOrderType(defaultOrderType)
                .orderOrigin(orderOrigin)
                .isOCASecondaryOrder(ocaSecOrder);
        m_logic = new OrderSubscriptionLogic(holder, orderEditProvider);
        baseLogic(m_logic);
    }

    public void sameRecord(boolean isSameRecord) {
        m_logic.sameRecord(isSameRecord);
    }

    /**
     * Setting the side is always followed by resubscribe, so the logic's subscriptions are renewed
     * under the new side.
     */
    public void side(char side) {
        m_logic.side(side);
        m_logic.resubscribe();
    }

    public void childNavigation(boolean isChildOrder) {
        m_logic.childNavigation(isChildOrder);
    }

    /**
     * Also creates the child-orders model for this order id when the feature allows it.
     */
    public void initStatusSubscription(Long orderId, boolean persistState) {
        m_logic.initStatusSubscription(orderId, persistState);
        createOrdersModel(orderId);
    }

    @Override
    public void initSubmitStatusSubscription(Long orderId, Long permId, boolean persistState) {
        m_logic.initSubmitStatusSubscription(orderId, permId, persistState);
    }

    /**
     * Order matters: a provider wrapping this fragment is installed before m_logic.preBind, so the
     * logic binds against the current fragment and not the one captured in the constructor.
     */
    @Override
    public void preBind(IBaseFragment activity) {
        OrderEditFragment context = (OrderEditFragment) activity;
        updateOrderEditProvider(context);
        m_logic.preBind(context);
        bindTable(context);
    }

    public void updateOrderEditProvider(OrderEditFragment context){
        m_logic.setProvider(new OrderEditProvider(context));
    }

    /**
     * Does nothing while the fragment has no adapter, so binding before the adapter exists is
     * harmless.
     */
    public final void bindTable(OrderEditFragment context) {
        if (context.adapter() != null) {
            context.bindTable();
        }
    }

    @Override
    public void postUnbind(IBaseFragment context) {
        super.postUnbind(context);
        unbindTable((OrderEditFragment) context);
    }

    /**
     * The activity path unbinds through the logic and then unbinds the table of the activity's
     * fragment.
     */
    public void postUnbind(OrderEditActivity context) {
        m_logic.postUnbind(context);
        unbindTable(context.fragment());
    }

    public final void unbindTable(OrderEditFragment context) {
        if (context.adapter() != null) {
            context.unbindTable();
        }
    }

    @Override
    public void onSubscribe() {
        subscribeForAccounts();
        subscribeChildOrders();
        m_logic.subscribe();
        logger().log(".onSubscribe", true);
        RecurringInvestmentManager.instance().addRecurringInvestmentsDataListener(m_recInvListener);
    }

    /**
     * Base teardown runs last, after this class has stopped its own subscriptions and listener.
     */
    @Override
    public void onUnsubscribe() {
        m_logic.unsubscribe();
        unsubscribeChildOrders();
        unSubscribeForAccounts();
        logger().log(".onUnsubscribe", true);
        RecurringInvestmentManager.instance().removeRecurringInvestmentsDataListener(m_recInvListener);
        super.onUnsubscribe();
    }

    /**
     * Destroys the child-orders model, if one was created, before base cleanup; the field keeps
     * its reference.
     */
    public void cleanup(OrderEditActivity activity) {
        if (m_childOrdersModel != null) {
            m_childOrdersModel.destroy();
        }
        super.cleanup(activity);
    }

    @Override
    public void setOrderDoneState(Long orderId, Long permId) {
        m_logic.setOrderDoneState(orderId, permId);
    }

    public PriceCapGetPresetResponse priceCapPreset() {
        return m_logic.priceCapPreset();
    }

    @Override
    public RecordListener snapshotRecordListener() {
        return m_logic.snapshotRecordListener();
    }

    public boolean requestSnapshotMktData() {
        return m_logic.requestSnapshotMktData();
    }

    public void setSnapshotMode() {
        m_logic.setSnapshotMode();
    }

    @Override
    public void snapshotRecordListener(RecordListener snapshotRecordListener) {
        m_logic.snapshotRecordListener(snapshotRecordListener);
    }

    @Override
    public Record record() {
        return m_logic.record();
    }

    @Override
    public Account account() {
        return m_logic.account();
    }

    public void requestOrderPreview() {
        m_logic.requestOrderPreviewData(orderData());
    }

    public void resetOrderPreviewData() {
        m_logic.resetOrderPreviewData();
    }

    public void subscribeOrderRules(Record record, char side, OrderRulesType rulesType) {
        m_logic.subscribeOrderRules(record, side, rulesType);
    }

    @Override
    public void subscribeSecondaryOrderRules(OrderRulesType orderRulesType, JSONObject comboOrderExtra) {
        m_logic.subscribeSecondaryOrderRules(orderRulesType, comboOrderExtra);
    }

    /**
     * The order preview is closed after the base class records the confirmation state.
     */
    @Override
    public void setTransmitConfirmationState(ConfirmOrderRequest confirmationRequest) {
        super.setTransmitConfirmationState(confirmationRequest);
        m_logic.closeOrderPreview();
    }

    @Override
    public void setMessageState(String message) {
        super.setMessageState(message);
    }

    /**
     * The guards make repeat calls no-ops: nothing happens when there is no model or it is already
     * subscribed; unsubscribeChildOrders mirrors this.
     */
    public final void subscribeChildOrders() {
        if ( m_childOrdersModel != null && !m_childOrdersModel.isOrdersSubscribed()) {
            m_childOrdersModel.subscribeData();
        }
    }

    public final void unsubscribeChildOrders() {
        if (m_childOrdersModel != null && m_childOrdersModel.isOrdersSubscribed()) {
            m_childOrdersModel.unsubscribeData();
        }
    }

    /**
     * Subscribes child orders and binds the table after submission; both steps are skipped when no
     * model or adapter exists.
     */
    public void onOrderSubmitted(OrderEditFragment context) {
        subscribeChildOrders();
        bindTable(context);
    }

    /**
     * Can return null when the attach-to-working-order feature is off.
     */
    public ChildOrdersTableModel getOrdersModel(Long orderId) {
        createOrdersModel(orderId);
        return m_childOrdersModel;
    }

    /**
     * Builds the model at most once, so a later call with a different orderId keeps the first
     * model.
     */
    public final void createOrdersModel(Long orderId) {
        if (Control.instance().allowedFeatures().allowAttachToWorkingOrder()) {
            if (m_childOrdersModel == null) {
                // Anonymous subclass that sets the logger name and the "oe" server id prefix; its
                // helper is then told not to unsubscribe when destroyed.
                m_childOrdersModel = new ChildOrdersTableModel(orderId, new ArrayList<>(MD_FLAGS)) {
                    @Override
                    public String loggerName() {
                        return "OrderSubscription.ChildOrdersTableModel";
                    }

                    @Override
                    public String serverIdPrefix() {
                        return "oe";
                    }
                };
                ((OrderChildOrdersLogic) m_childOrdersModel.helper()).unsubscribeOnDestroy(false);
            }
        }
    }

    /**
     * Always true, so the last submitted account is saved for every order placed here.
     */
    @Override
    public boolean saveLastSubmittedAccount() {
        return true;
    }

    /**
     * Here the preview is closed before the base class enters transmit state.
     */
    @Override
    public void setInTransmitState() {
        m_logic.closeOrderPreview();
        super.setInTransmitState();
    }

    @Override
    public void notifyAccountChanged(Account sel) {
        super.notifyAccountChanged(sel);
        if (m_chartPriceSelectSubscription != null) {
            m_chartPriceSelectSubscription.notifyAccountChanged(sel);
        }
    }

    /**
     * Resubscribes position and market value, then shows buying power and funds on hold.
     */
    public void subscribeAccountData() {
        m_logic.resubscribePositionAndMarketValueData();
        m_logic.showBuyingPower();
        m_logic.showFundsOnHold();
    }

    public void resubscribeMarketData() {
        m_logic.reSubscribeMarketData();
    }

    public void requestPriceCapPreset() {
        m_logic.requestPriceCapPreset();
    }

    /**
     * Saving a preset also gets the order rules again with that price cap, passing true;
     * obtainOrderRulesWithPriceCap passes false.
     */
    public void savePriceCapPreset(PriceCapData priceCapData) {
        m_logic.savePriceCapPreset(priceCapData);
        m_logic.obtainOrderRulesWithPriceCap(priceCapData, true);
    }

    public void obtainOrderRulesWithPriceCap(PriceCapData priceCapData) {
        m_logic.obtainOrderRulesWithPriceCap(priceCapData, false);
    }

    /**
     * The chart subscription is also added as a delegate of this subscription.
     */
    public void setChartPriceSelectSubscription(ChartPriceSelectSubscription chartPriceSelectSubscription) {
        m_chartPriceSelectSubscription = chartPriceSelectSubscription;
        addDelegate(m_chartPriceSelectSubscription);
    }

    public void initTelemetryDataHolder(SecType secType, boolean isBuy, boolean isClose) {
        m_logic.initTelemetryDataHolder(secType, isBuy, isClose);
    }

    public void onLimitChanged(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        m_logic.onLimitChanged(touchedBy);
    }

    public void onSizeChanged(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        m_logic.onSizeChanged(touchedBy);
    }

    public void setMode(boolean isSimplifiedMode) {
        m_logic.setMode(isSimplifiedMode);
    }

    public ChartPriceSelectSubscription chartPriceSelectSubscription() {
        return m_chartPriceSelectSubscription;
    }

    public ChildOrdersTableModel childOrdersModel() {
        return m_childOrdersModel;
    }

    public void preBind(OrderEditActivity activity) {}
}
