/*
 * Keeps a post-trade screen's data live for one order. The constructor reads the contract, side,
 * order id and account from the launch bundle. onSubscribe then requests order rules and
 * subscribes order status, the market-data record and recurring-investment updates; onUnsubscribe
 * releases them in the same order. Rule responses, record changes and recurring-investment events
 * reach the bound fragment on the UI thread. Subclasses supply flags, order data and how a rules
 * reply updates the screen. Cancel replies arrive through the ICancelOrderProcessor callbacks and
 * show up as message or hourglass state.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AllocationDataHolder;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenable;
import atws.shared.recurringinvestment.IRecurringInvestmentListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractDetailsOpenLogic;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import java.util.Map;

import mktdata.FlagsHolder;

import orders.AbstractOrderData;
import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;
import orders.IOrderRulesProcessor;
import orders.OrderRulesResponse;
import orders.OrderStatus;

/**
 * Base subscription for post trade experience screens.
 */
public abstract class BasePostTradeExperienceSubscription extends ParentSubscription implements IOrderSubscription, ICancelOrderProcessor {

    public final ConidEx m_conidEx;
    public final Record m_record;
    public final char m_side;
    public final long m_orderId;
    /**
     * Holds the id returned by requestRules in onSubscribe, which onUnsubscribe passes to
     * removeCommand; it is null until the first subscribe.
     */
    public String m_ruleReqId;
    public final OrderStatusSubscriptionHolder m_orderStatusHolder;
    /** The account the order went to (the entry's "atws.act.order.account"); null: the selected account. */
    public final Account m_account;
    public final StatefullSubscription.SyncMessageState m_messageState = new StatefullSubscription.SyncMessageState();
    public final StatefullSubscription.HourglassState m_hourglassState = new StatefullSubscription.HourglassState(true);
    /**
     * Holds the latest rules reply, or null until the first one arrives.
     */
    public OrderRulesResponse m_orderRulesResponse;

    /**
     * Registers itself with the subscription manager before any check, then throws
     * IllegalArgumentException when the bundle has no conid-exchange string.
     */
    public BasePostTradeExperienceSubscription(BaseSubscription.SubscriptionKey key, Bundle args) {
        super(key);
        SharedFactory.getSubscriptionMgr().setSubscription(this);
        String exchange = args.getString("atws.activity.conidExchange", null);
        if (exchange == null) {
            throw new IllegalArgumentException("CONID_EXCHANGE is mandatory but was not found");
        }
        m_conidEx = new ConidEx(exchange);
        // The record is fetched with position context "0" when useNonbackoutPositionContext is
        // true, and with null otherwise.
        String positionContext = ContractDetailsOpenLogic.useNonbackoutPositionContext() ? "0" : null;
        m_record = Control.instance().getRecord(new ConidEx(exchange), positionContext);
        m_side = args.getChar("atws.act.contractdetails.orderSide");
        // Defaults to Long.MAX_VALUE when the bundle has no order id; the status holder is built
        // with that same value.
        m_orderId = args.getLong("atws.act.order.orderId", Long.MAX_VALUE);
        m_account = AllocationDataHolder.findAccountByAllocId(args.getString("atws.act.order.account"));
        m_orderStatusHolder = new OrderStatusSubscriptionHolder(this, m_orderId);
    }

    @Override
    public Account account() {
        // Falls back to the interface's default account when no allocation id was given or none
        // matched.
        return m_account != null ? m_account : IOrderSubscription.super.account();
    }

    /**
     * Runs its check on the UI thread when the task executes, so a fragment unbound or detached in
     * the meantime is skipped.
     */
    public final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public void onRecordChanged(final Record rec, MktDataChangesSet changesSet) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    IBaseFragment fragment = fragment();
                    if (fragment instanceof IRecordListenable && fragment.getActivityIfSafe() != null) {
                        ((IRecordListenable) fragment).updateFromRecord(rec);
                    }
                }
            });
        }

        @Override
        public FlagsHolder flags() {
            // Lets the record ask the concrete subclass for its flags.
            return BasePostTradeExperienceSubscription.this.flags();
        }
    };

    public abstract FlagsHolder flags();

    public final IOrderRulesProcessor m_orderRulesProcessor = new IOrderRulesProcessor() {
        @Override
        public void onOrderRules(final OrderRulesResponse rules) {
            // Stored on the callback thread before the UI update is posted, so orderRules() can
            // return the reply before the screen shows it.
            m_orderRulesResponse = rules;
            runOnUIThread(() -> updateOrdersOnResponse(rules));
        }

        @Override
        public void fail(String error) {
            logger().err(".IOrderRulesProcessor failed:" + error);
        }
    };

    public abstract void updateOrdersOnResponse(OrderRulesResponse rules);

    public abstract AbstractOrderData getOrderData();

    /**
     * Returns true only when logged in, order data is available and the order status (null
     * replaced through notNull) permits cancelling.
     */
    public boolean cancelIsAllowed() {
        return Control.instance().isLoggedIn() && getOrderData().dataAvailable()
            && OrderStatus.cancelationAllowed(BaseUtils.notNull(getOrderData().getOrderStatus()));
    }

    @Override
    public void setMessageState(String errorMsg) {
        m_messageState.showMessage(errorMsg);
    }

    @Override
    public void setHourglassState() {
        m_hourglassState.startAction();
    }

    @Override
    public void clearHourglassStateIfNeeded() {
        // Clears only the hourglass state, not a message set by setMessageState.
        clearStateSync(m_hourglassState);
    }

    @Override
    public void fail(String errorMsg) {
        logger().err(".fail Order cancel failed: " + errorMsg);
        // Logs the cancel failure, then shows the error text as the screen message.
        setMessageState(errorMsg);
    }

    @Override
    public void onOrderCancelled(CancelOrderMessage message) {
        String text = message.text();
        String info = ".onOrderCancelled OK: " + text + ", failureList=" + message.failureList();
        if (logger().extLogEnabled()) {
            logger().debug(info);
        }

        // When the cancel reply carries text it is shown as a message; otherwise clearStateSync is
        // called with null instead of a specific state.
        if (BaseUtils.isNotNull(text)) {
            setMessageState(text);
        } else {
            clearStateSync(null);
        }
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        super.preBind(fragment);
        Record rec = record();
        // Pushes the current record to the fragment right away with a null change set, so values
        // already received show before the next change.
        m_recordListener.onRecordChanged(rec, null);
    }

    @Override
    public void preBind(Activity activityIfSafe) {
        // Do nothing
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        // The status holder stores its state before the parent unbinds the fragment.
        m_orderStatusHolder.store();
        super.postUnbind(fragment);
    }

    @Override
    public void postUnbind(Activity activityIfSafe) {
        // Do nothing
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        // Asks for rules for this contract and side, with null for the third argument, and routes
        // the reply to m_orderRulesProcessor.
        m_ruleReqId = Control.instance().requestRules(m_conidEx.conIdExchange(), m_side, null, m_orderRulesProcessor);
        m_orderStatusHolder.subscribe(true);
        Record rec = record();
        // Market data is requested again for the record only when subscribe returns true; the
        // unsubscribe path mirrors this.
        if (rec.subscribe(m_recordListener, true)) {
            Control.instance().requestAdditiveMktData(rec);
        }
        RecurringInvestmentManager.instance().addRecurringInvestmentsDataListener(m_recIvListener);
    }

    /**
     * The bound fragment must implement IPostTradeRecurringInvestmentListener for the cast to
     * succeed; a null fragment is skipped.
     */
    public final IRecurringInvestmentListener m_recIvListener = () -> runOnUIThread(() -> {
        IPostTradeRecurringInvestmentListener listener = (IPostTradeRecurringInvestmentListener) fragment();
        Record rec = record();
        if (listener != null) {
            listener.updateRecurringInvestment(rec);
        }
    });

    @Override
    public void onUnsubscribe() {
        // Releases everything in the order onSubscribe set it up: record, order status, rules
        // command, then the recurring-investment listener.
        Record rec = record();
        if (rec.unsubscribe(m_recordListener, true)) {
            Control.instance().requestAdditiveMktData(rec);
        }
        m_orderStatusHolder.unsubscribe();
        Control.instance().removeCommand(m_ruleReqId);
        RecurringInvestmentManager.instance().removeRecurringInvestmentsDataListener(m_recIvListener);
    }

    /**
     * Order warnings are ignored on post-trade screens.
     */
    @Override
    public void submitWarningsState(Map warnings, Long orderId, Long precautionaryOrderId, String error) {
        //do nothing
    }

    public long orderId() {
        return m_orderId;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    public Record record() {
        return m_record;
    }

    public OrderRulesResponse orderRules() {
        return m_orderRulesResponse;
    }

    public OrderStatusSubscriptionHolder orderStatusHolder() {
        return m_orderStatusHolder;
    }
}
