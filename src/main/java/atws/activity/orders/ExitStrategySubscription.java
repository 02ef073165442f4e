/*
 * Keeps the state of the exit strategy screen: two legs, a profit taker and a stop loss, priced
 * against a parent that is either a working order or the position. An order parent is known only
 * once its status arrives, while a position wrapper is built at once. The
 * ExitStrategySubscriptionLogic wired in the constructor feeds back order rules and order status,
 * and these can arrive in either order; whichever comes second sets the legs up through
 * onParentLoaded. Submitting either hands the enabled legs' prices back to the calling activity as
 * intent extras, or, after confirmation, places the legs and closes the screen once each one was
 * accepted. An inner Provider answers the shared order logic on behalf of the screen.
 */
package atws.activity.orders;

import account.Account;
import account.AccountAnnotateData;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.activity.orders.IBaseOrderEditProvider;
import atws.shared.activity.orders.IExitStrategyParent;
import atws.shared.activity.orders.IOrderSubscription;
import atws.shared.activity.orders.OrderSubscribeHolder;
import atws.shared.i18n.L;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import com.connection.util.BaseUtils;

import control.Control;
import control.PriceRule;
import control.Record;
import control.Side;

import cqe.CqeServiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messages.InvalidDataException;

import mktdata.MktDataField;

import orders.CreateOrderRequest;
import orders.OrderRulesResponse;
import orders.OrderStatusRecord;
import orders.preview.OrderPreviewMessage;

import utils.NumberUtils;

/**
 * Subscription of the exit strategy screen. The exit strategy closes either a working parent
 * order (orderId != 0) or the position in the contract: a profit taker (limit order) and/or a
 * stop loss (stop order) on the opposite side.
 * <ul>
 * <li>For a parent order, the chosen prices go back to the calling screen (RESULT_OK with the
 * price extras), which opens the order editor to attach them to the order.</li>
 * <li>For a position, the enabled legs are placed as orders right away.</li>
 * </ul>
 * The contract record, the chart, the order rules and the parent order's status are driven by
 * ExitStrategySubscriptionLogic.
 */
public class ExitStrategySubscription extends ParentSubscription implements IOrderSubscription {
    /**
     * Intent extra keys for the returned leg prices; OrderEditFragment reads these same constants
     * to offer the legs as attached orders, so both screens depend on these names.
     */
    public static final String PROFIT_TAKER_PRICE_EXTRA = "atws.activity.exit.strategy.profit.taker.price";
    public static final String STOP_LOSS_PRICE_EXTRA = "atws.activity.exit.strategy.stop.loss.price";

    /** Default distance of the legs from the reference price, as a fraction of it. */
    private static final double DEFAULT_EXIT_DISTANCE = 0.05;

    /**
     * Zero means the legs close the position; any other value is the working order followed
     * through its status subscription.
     */
    private final long m_orderId;
    /**
     * Side asked for by the caller; used when the parent reports no side, and by PositionParent
     * while the position is flat.
     */
    private final char m_side;
    private final Record m_record;
    /**
     * When set, the position and the account are those of this allocation instead of the selected
     * account.
     */
    private final String m_allocationId;
    private final ExitStrategySubscriptionLogic m_logic;
    /**
     * The boolean passed at construction marks the leg as profit taker (true) or stop loss
     * (false).
     */
    private final AttachOrderData m_profitTaker = new AttachOrderData(true);
    private final AttachOrderData m_stopLoss = new AttachOrderData(false);
    /**
     * Volatile so a read on another thread sees the rules last stored by onRulesLoaded; null until
     * they arrive, and onParentLoaded does nothing until then.
     */
    private volatile OrderRulesResponse m_orderRules;
    /**
     * Null for an order parent until its first status arrives; replaced with a new OrderParent on
     * each later status, so readers copy it into a local first.
     */
    private IExitStrategyParent m_parent;
    /**
     * Set the first time a reference price is known and default prices are put on the legs, so
     * later parent updates do not overwrite prices the user picked through legPrice.
     */
    private boolean m_legsInitialized;

    /**
     * UI states the screen's dialogs and progress are built from; the hourglass spans placeOrders
     * until the legs answer.
     */
    public final StatefullSubscription.HourglassState m_hourglassState = new StatefullSubscription.HourglassState(false);
    public final StatefullSubscription.SyncMessageState m_messageState = new StatefullSubscription.SyncMessageState();
    public final StatefullSubscription.UserMessageState m_warningState = new StatefullSubscription.UserMessageState();
    /**
     * Submit confirmation for the position path only; OK runs placeOrders, cancel leaves the legs
     * as they are.
     */
    public final StatefullSubscription.ConfirmationState m_confirmationState =
            new StatefullSubscription.ConfirmationState(R.string.SUBMIT, R.string.CANCEL) {
                @Override
                public void onOk() {
                    placeOrders();
                }

                @Override
                public void onCancel() {
                }
            };

    public ExitStrategySubscription(long orderId, char side, Record record, String allocationId) {
        super(SubscriptionMgr.EXIT_STRATEGY);
        m_orderId = orderId;
        m_side = side;
        m_record = record;
        m_allocationId = allocationId;
        // Both legs start enabled, so canSubmit asks for a price on each until the user turns one
        // off.
        m_profitTaker.enabled(true);
        m_stopLoss.enabled(true);
        SubscriptionMgr.setSubscription(this);
        OrderSubscribeHolder holder = new OrderSubscribeHolder(this, this, new Provider());
        holder.record(record).side(side);
        m_logic = new ExitStrategySubscriptionLogic(this, holder);
        m_logic.recordListener(new RecordListener());
        // An order parent waits for its status; a position parent is created at once because it
        // reads the record and the account directly.
        if (orderId != 0) {
            m_logic.initStatusSubscription(orderId, false);
        } else {
            m_parent = new PositionParent();
        }
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ExitStrategyChartSubscription(this);
    }

    public ExitStrategySubscriptionLogic logic() {
        return m_logic;
    }

    public long orderId() {
        return m_orderId;
    }

    public char side() {
        return m_side;
    }

    public String allocationId() {
        return m_allocationId;
    }

    @Override
    public Record record() {
        return m_record;
    }

    public AttachOrderData profitTaker() {
        return m_profitTaker;
    }

    public AttachOrderData stopLoss() {
        return m_stopLoss;
    }

    /** The order (or position) the exit strategy closes; null until the parent order arrived. */
    public IExitStrategyParent exitStrategyParent() {
        return m_parent;
    }

    public OrderRulesResponse orderRules() {
        return m_orderRules;
    }

    /** True when the legs close a parent order rather than the position. */
    public boolean forParentOrder() {
        return m_orderId != 0;
    }

    // ------------------------------------------------------------------ subscribe

    @Override
    public void onSubscribe() {
        // Subscribing runs the base first and the logic after; onUnsubscribe does the reverse so
        // the logic is torn down before the base.
        super.onSubscribe();
        m_logic.subscribe();
        m_logic.subscribeOrderRules();
    }

    @Override
    public void onUnsubscribe() {
        m_logic.unsubscribe();
        super.onUnsubscribe();
    }

    @Override
    public void preBind(Activity activity) {
        // The activity goes to the base before the logic, and on unbind is taken from the logic
        // first, mirroring subscribe.
        super.preBind(activity);
        m_logic.preBind(activity);
    }

    @Override
    public void postUnbind(Activity activity) {
        m_logic.postUnbind(activity);
        super.postUnbind(activity);
    }

    private ExitStrategyActivity exitStrategyActivity() {
        // Null while no activity is bound or when another kind of activity is bound; each caller
        // checks for null before notifying the screen.
        Activity activity = getActivity();
        return activity instanceof ExitStrategyActivity ? (ExitStrategyActivity) activity : null;
    }

    // ------------------------------------------------------------------ rules and parent

    /**
     * The initial order rules arrived: the rules for the attached orders are asked for (from the
     * parent order, or from the position), and the legs are set up once the parent is known.
     */
    public void onRulesLoaded(OrderRulesResponse rules) {
        // The rules are stored first; if the order's status has not come yet, onParentOrderStatus
        // finds them here and requests the secondary rules itself.
        m_orderRules = rules;
        if (forParentOrder()) {
            OrderStatusRecord status = m_logic.orderStatus();
            // A status without a message means the order was not reported yet; the request is then
            // left to onParentOrderStatus.
            if (status != null && status.messageNotNull()) {
                m_logic.requestSecondaryRules(status, rules);
            }
        } else {
            m_logic.requestSecondaryRulesForPosition(rules);
        }
        // For a position the parent already exists, so this sets the legs up now; for an order it
        // does nothing until the status has arrived.
        onParentLoaded();
    }

    /** The parent order's status arrived or changed. */
    public void onParentOrderStatus() {
        OrderStatusRecord status = m_logic.orderStatus();
        // Same test as onRulesLoaded, so m_parent only wraps a reported order.
        if (status == null || !status.messageNotNull()) {
            return;
        }
        // True only on the first reported status: that one asks for secondary rules when rules are
        // already here and sets the legs up, while later ones only redraw the screen.
        boolean first = m_parent == null;
        m_parent = new OrderParent(status);
        if (first && m_orderRules != null) {
            m_logic.requestSecondaryRules(status, m_orderRules);
        }
        if (first) {
            onParentLoaded();
        } else {
            ExitStrategyActivity activity = exitStrategyActivity();
            if (activity != null) {
                activity.onParentOrderUpdated();
            }
        }
    }

    /**
     * Sets the legs up for the parent once both the parent and the rules are known: the legs
     * start 5% away from the reference price, on the profitable / losing side.
     */
    private void onParentLoaded() {
        // The parent and the volatile rules are read once into locals so the checks and the setup
        // below use the same values.
        IExitStrategyParent parent = m_parent;
        OrderRulesResponse rules = m_orderRules;
        if (parent == null || rules == null) {
            return;
        }
        PriceRule priceRule = rules.getPriceRule();
        Double reference = referencePrice();
        Number size = parent.getActiveSize();
        // The quantity is the absolute active size, so a short position of -200 gives 200; a
        // missing size gives 0.
        double quantity = size != null ? Math.abs(size.doubleValue()) : 0;
        // The parent's reported side wins, taking its first character, e.g. "S" gives 'S'; the
        // caller's side is the fallback.
        char side = BaseUtils.isNotNull(parent.side()) ? parent.side().charAt(0) : m_side;
        // Both legs get the parent's side, reference and size on every call, so they follow a
        // changing parent even after their prices are set.
        m_profitTaker.parent(side, reference, quantity, 1, priceRule);
        m_stopLoss.parent(side, reference, quantity, 1, priceRule);
        if (!m_legsInitialized && reference != null) {
            m_legsInitialized = true;
            // Example: reference 100 on a buy parent gives up 105 and down 95, so the profit taker
            // sits at 105 and the stop loss at 95; on a sell parent they swap to 95 and 105. With
            // no reference yet the flag stays false and a later call tries again.
            boolean buy = Side.get(side).isBuySide();
            double up = reference * (1 + DEFAULT_EXIT_DISTANCE);
            double down = reference * (1 - DEFAULT_EXIT_DISTANCE);
            m_profitTaker.price(buy ? up : down);
            m_stopLoss.price(buy ? down : up);
        }
        // The screen is told through tryToRunInUI, and only when an exit strategy activity is
        // bound.
        tryToRunInUI(() -> {
            ExitStrategyActivity activity = exitStrategyActivity();
            if (activity != null) {
                activity.onParentOrderLoaded();
            }
        });
    }

    /**
     * The price the parent was (or will be) entered at: the parent order's average fill price,
     * else its limit price; for a position its average price; else the last price.
     */
    public Double referencePrice() {
        // Candidates are parsed with the order rules' price rule when rules are known, else as
        // plain numbers.
        PriceRule priceRule = m_orderRules != null ? m_orderRules.getPriceRule() : null;
        List<String> candidates = new ArrayList<>();
        IExitStrategyParent parent = m_parent;
        // For an order parent the candidates are its average, limit and stop prices in that order;
        // for a position, the record's average price. The real record's last price is always the
        // final candidate.
        if (parent instanceof OrderParent) {
            OrderStatusRecord status = ((OrderParent) parent).m_status;
            candidates.add(status.avgPrice());
            candidates.add(status.limitPrice());
            candidates.add(status.stopPrice());
        } else {
            candidates.add(m_record.value(MktDataField.AVERAGE_PRICE));
        }
        candidates.add(m_logic.getRealRecord().lastPrice());
        // The first candidate giving a non-zero value wins: average "0" and limit "101.5" give
        // 101.5, since zero counts as missing. Null when none qualifies, which leaves the legs
        // without default prices.
        for (String candidate : candidates) {
            Double value = priceRule != null ? priceRule.getPriceDoubleOrNull(candidate) : NumberUtils.parseDouble(candidate);
            if (value != null && value != 0) {
                return value;
            }
        }
        return null;
    }

    /** Sets a leg's price (from the editor or the chart) and tells the screen. */
    public void legPrice(AttachOrderData leg, Double price) {
        // After the price is stored the activity redraws through onParentOrderUpdated; with no
        // activity bound only the leg changes.
        leg.price(price);
        ExitStrategyActivity activity = exitStrategyActivity();
        if (activity != null) {
            activity.onParentOrderUpdated();
        }
    }

    // ------------------------------------------------------------------ submit

    /** True when at least one leg is enabled and every enabled leg has a price. */
    public boolean canSubmit() {
        // Example: profit taker enabled at 105 with the stop loss disabled and unpriced can be
        // submitted; both disabled cannot, nor can an enabled leg with a null price.
        if (!m_profitTaker.enabled() && !m_stopLoss.enabled()) {
            return false;
        }
        return (!m_profitTaker.enabled() || m_profitTaker.price() != null)
                && (!m_stopLoss.enabled() || m_stopLoss.price() != null);
    }

    /**
     * For a parent order the prices of the enabled legs go back to the calling screen; for a
     * position the user confirms and the legs are placed.
     */
    public void submitOrder() {
        // On failure only a message is shown; legs and screen stay as they are.
        if (!canSubmit()) {
            setMessageState(L.getString(R.string.EXIT_STRATEGY_SELECT_PRICE));
            return;
        }
        if (forParentOrder()) {
            ExitStrategyActivity activity = exitStrategyActivity();
            // Without a bound activity there is nothing to return the result to, so the submit is
            // dropped.
            if (activity == null) {
                return;
            }
            Intent data = new Intent();
            // Only enabled legs go into the intent; canSubmit already required their prices to be
            // non-null, so doubleValue gets a value here.
            if (m_profitTaker.enabled()) {
                data.putExtra(PROFIT_TAKER_PRICE_EXTRA, m_profitTaker.price().doubleValue());
            }
            if (m_stopLoss.enabled()) {
                data.putExtra(STOP_LOSS_PRICE_EXTRA, m_stopLoss.price().doubleValue());
            }
            activity.setResult(Activity.RESULT_OK, data);
            activity.onOrderSubmitted();
        } else {
            // No order is sent until the confirmation's OK calls placeOrders.
            m_confirmationState.showMessage(L.getString(R.string.EXIT_STRATEGY_SUBMIT_CONFIRM));
        }
    }

    /** Places the enabled legs for the position; the screen closes once all were accepted. */
    private void placeOrders() {
        IExitStrategyParent parent = m_parent;
        // Account order: the parent's account, else the selected account's account or allocation
        // id; PositionParent itself prefers the allocation id.
        String account = parent != null ? parent.account() : null;
        if (!BaseUtils.isNotNull(account)) {
            Account selected = Control.instance().account();
            account = selected != null ? selected.accountOrAllocId() : null;
        }
        final List<CreateOrderRequest> requests = new ArrayList<>();
        // Profit taker first, then stop loss; only enabled legs become requests, each on the
        // record's contract.
        for (AttachOrderData leg : new AttachOrderData[]{m_profitTaker, m_stopLoss}) {
            if (leg.enabled()) {
                requests.add(leg.createOrderRequest(m_record.conidExch(), account));
            }
        }
        // The counter and the failure flag are one-element arrays so the callbacks and lambdas
        // below can change them; pending starts at the number of requests and each answer takes
        // one off.
        final int[] pending = {requests.size()};
        final boolean[] failed = {false};
        // The hourglass stays until a leg fails or all legs succeeded, as onLegDone decides.
        setHourglassState();
        for (final CreateOrderRequest request : requests) {
            try {
                request.send(new CreateOrderRequest.IOrderPlacedCallback() {
                    @Override
                    public void onOrderPlaced(Long orderId, String text) {
                        // Answers are moved to the UI thread before the shared counter and the
                        // screen are touched.
                        logger().log("exit strategy order placed: " + request + " id=" + orderId, true);
                        tryToRunInUI(() -> onLegDone(pending, failed, null));
                    }

                    @Override
                    public void onOrderFailed(String text) {
                        tryToRunInUI(() -> onLegDone(pending, failed, text));
                    }
                });
            } catch (InvalidDataException e) {
                // A request that cannot be built or sent counts as a failed answer at once, on the
                // current thread.
                onLegDone(pending, failed, e.getMessage());
            }
        }
    }

    private void onLegDone(int[] pending, boolean[] failed, String error) {
        // Example with both legs: pending 2; the first placed gives 1, the second gives 0 with no
        // failure, so the screen closes. If either fails, its error is shown, the hourglass
        // cleared, and the screen stays open even when the count reaches 0.
        pending[0]--;
        if (error != null) {
            failed[0] = true;
            clearHourglassStateIfNeeded();
            setMessageState(error);
        }
        if (pending[0] == 0 && !failed[0]) {
            clearHourglassStateIfNeeded();
            ExitStrategyActivity activity = exitStrategyActivity();
            if (activity != null) {
                // Unlike the parent-order path, which returns RESULT_OK with price extras, the
                // calling screen gets RESULT_CANCELED without extras, the legs being already
                // placed.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.onOrderSubmitted();
            }
        }
    }

    // ------------------------------------------------------------------ dialogs and states

    /** The confirmation asked before the legs are placed (dialog id 13). */
    public Dialog confirmationDialog() {
        Activity activity = getActivity();
        // Null while no activity is bound; the state builds the dialog on the current activity.
        return activity != null ? m_confirmationState.createDialog(activity) : null;
    }

    /** The warning the server gave about the orders (dialog id 16). */
    public Dialog warningDialog() {
        Activity activity = getActivity();
        return activity != null ? m_warningState.createDialog(activity) : null;
    }

    @Override
    public void setMessageState(String message) {
        // Each error and prompt text of this screen, including those the Provider forwards, goes
        // through this one state.
        m_messageState.showMessage(message);
    }

    @Override
    public void setHourglassState() {
        m_hourglassState.startAction();
    }

    @Override
    public void clearHourglassStateIfNeeded() {
        m_hourglassState.clear();
    }

    @Override
    public void submitWarningsState(Map warnings, Long orderId, Long precautionaryOrderId, String error) {
        // The text starts with the error and adds each warning on its own line, in the map's
        // iteration order; error "E" with warnings W1 and W2 gives "E\nW1\nW2". A newline is put
        // only once some text exists.
        StringBuilder text = new StringBuilder(BaseUtils.notNull(error));
        if (warnings != null) {
            for (Object warning : warnings.values()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(warning);
            }
        }
        m_warningState.showMessage(text.toString());
    }

    // ------------------------------------------------------------------ parents

    /** A working order the legs are attached to. */
    private static class OrderParent implements IExitStrategyParent {
        /**
         * Holds the status it was built from; onParentOrderStatus builds a new wrapper for each
         * status rather than changing this one.
         */
        private final OrderStatusRecord m_status;

        OrderParent(OrderStatusRecord status) {
            m_status = status;
        }

        @Override
        public String account() {
            return m_status.account();
        }

        @Override
        public String side() {
            // The status side is a Character turned into a one-letter string, or null when the
            // status has none, which makes onParentLoaded fall back to the caller's side.
            Character side = m_status.side();
            return side != null ? String.valueOf(side) : null;
        }

        @Override
        public String secType() {
            return m_status.secType();
        }

        @Override
        public Number getActiveSize() {
            return m_status.getActiveSize();
        }

        @Override
        public Boolean isInCash() {
            return m_status.isInCash();
        }
    }

    /** The position in the contract (of the allocation when one is given). */
    private class PositionParent implements IExitStrategyParent {
        @Override
        public String account() {
            // An allocation id given to the screen takes precedence over the selected account.
            if (BaseUtils.isNotNull(m_allocationId)) {
                return m_allocationId;
            }
            Account account = Control.instance().account();
            return account != null ? account.accountOrAllocId() : null;
        }

        /** The position's own side (a long position was bought); the side asked for while it is flat. */
        @Override
        public String side() {
            // Example: position "300" gives "B", "-300" gives "S", and "0" or an unparsable value
            // gives the caller's side.
            Number size = NumberUtils.parseDouble(atws.activity.contractdetails.BasePositionWrapper.getPosition(m_record, m_allocationId));
            return size == null || size.doubleValue() == 0 ? String.valueOf(m_side) : size.doubleValue() > 0 ? "B" : "S";
        }

        @Override
        public String secType() {
            return m_record.secType();
        }

        @Override
        public Number getActiveSize() {
            // The absolute position, so long and short both give a positive quantity; null when
            // the position cannot be parsed.
            Double position = NumberUtils.parseDouble(atws.activity.contractdetails.BasePositionWrapper.getPosition(m_record, m_allocationId));
            return position != null ? Math.abs(position) : null;
        }

        @Override
        public Boolean isInCash() {
            // A position always reports not in cash here.
            return Boolean.FALSE;
        }
    }

    // ------------------------------------------------------------------ provider

    /**
     * What the order logic asks of the screen. The exit strategy screen has no order entry panel
     * (no quantity, account choice, ads, preview or presets), so those requests have nothing to
     * act on here.
     */
    private class Provider implements IBaseOrderEditProvider {
        /**
         * Identifier fixed for this provider's lifetime, taken from its identity hash code.
         */
        private final long m_localOrderId = System.identityHashCode(this);

        @Override
        public long localOrderId() {
            return m_localOrderId;
        }

        @Override
        public Activity getActivity() {
            return ExitStrategySubscription.this.getActivity();
        }

        @Override
        public IOrderSubscription getSubscription() {
            return ExitStrategySubscription.this;
        }

        @Override
        public void updateMainOrderFromOrderData() {
            // Order data from the shared logic ends up in onParentOrderStatus, which is how status
            // updates reach the legs.
            onParentOrderStatus();
        }

        @Override
        public void setMessageState(String msg) {
            ExitStrategySubscription.this.setMessageState(msg);
        }

        @Override
        public void collapseOrderPreview() {
        }

        @Override
        public ViewGroup contentView() {
            Activity activity = getActivity();
            // The window's decor view stands in for the content view.
            return activity != null ? (ViewGroup) activity.getWindow().getDecorView() : null;
        }

        @Override
        public IRecordListenable getUnderlyingRecordListenable() {
            // The bound exit strategy activity, or null when none is bound.
            return exitStrategyActivity();
        }

        @Override
        public boolean hasChildOrders() {
            return false;
        }

        @Override
        public void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData) {
        }

        @Override
        public void notifyAccountChanged(Account account) {
        }

        @Override
        public Account selectedAccount() {
            return null;
        }

        @Override
        public void checkButtons() {
            // Button checks from the logic redraw the screen the same way a leg price change does.
            ExitStrategyActivity activity = exitStrategyActivity();
            if (activity != null) {
                activity.onParentOrderUpdated();
            }
        }

        @Override
        public void showManualOrderTimeWarningDialog(Account account) {
        }

        @Override
        public void onAccountsListChanged() {
        }

        @Override
        public void showFracSharesHelp() {
        }

        @Override
        public void orderRequestFailed(String error) {
            // Failed requests show their error through the screen's message state.
            ExitStrategySubscription.this.setMessageState(error);
        }

        @Override
        public CreateOrderRequest createOrderRequest(boolean checkLocalValidationErrors, boolean forSubmission) throws InvalidDataException {
            // Only one leg can be returned: the profit taker when enabled, else the stop loss; the
            // account is the parent's, null before an order parent arrives.
            AttachOrderData leg = m_profitTaker.enabled() ? m_profitTaker : m_stopLoss;
            IExitStrategyParent parent = m_parent;
            return leg.createOrderRequest(m_record.conidExch(), parent != null ? parent.account() : null);
        }

        @Override
        public void resetSliders() {
        }

        @Override
        public void cashQuantityAdShown(boolean cashQuantityAdShown) {
        }

        @Override
        public boolean cashQuantityAdShown() {
            return false;
        }

        @Override
        public void sharesAdShown(boolean sharesAdShown) {
        }

        @Override
        public boolean sharesAdShown() {
            return false;
        }

        @Override
        public void invokeMidPriceHelpDialog() {
        }

        @Override
        public void clearFailedOrderState() {
        }

        @Override
        public void onQuantityChanged(Double qty) {
        }

        @Override
        public String buyingPowerAvailableFunds() {
            return null;
        }

        @Override
        public void scrollToBottom() {
        }

        @Override
        public void showMidPriceHelpDialog() {
        }

        @Override
        public void showPresetInfo() {
        }

        @Override
        public void setPricePanelVisibility(boolean visible) {
        }

        @Override
        public void syncPageConfigMenu() {
        }

        @Override
        public void updateSnapshotButton() {
            ExitStrategyActivity activity = exitStrategyActivity();
            if (activity != null) {
                activity.updateSnapshotButton();
            }
        }

        @Override
        public void resetOrderPreviewData() {
        }

        @Override
        public void requestOrderPreview() {
        }

        @Override
        public void updateFractionsAd() {
        }

        @Override
        public void requestClarification() {
        }

        @Override
        public boolean allowOvernightTradingSwitch() {
            return false;
        }

        @Override
        public void switchOvernightTrading(boolean overnightTradingEnabled) {
        }

        @Override
        public void showHSBCOrderDisclaimer(CqeServiceResponse disclaimerResponse) {
        }

        @Override
        public void openTradingSettingsActivity(boolean hideTradingSettings) {
        }

        @Override
        public void openTradingSettingsOnDecisionMakerPage() {
        }

        @Override
        public void onOrderPreviewData(OrderPreviewMessage.OrderPreviewMessageResponse response) {
        }
    }
}
