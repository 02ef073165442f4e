/*
 * Shows one order after it is placed and keeps that view current. The subscription rebuilds its
 * order data on each status push or rules answer and calls onOrderDataChanged, which reads the
 * latest status record from the subscription and redraws the status icon and text, the description
 * and the action buttons. Both that call and the one in onViewCreatedGuarded do nothing until the
 * views are bound and the fragment is added. The button listeners set in onCreateViewGuarded
 * either start other screens or hand work to the cancel logic and the exit strategy tool.
 */
package atws.activity.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails2.OrderActionsHelper;
import atws.activity.orders.posttrade.PostTradeExperienceUtils;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.CancelOrderLogic;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.chart.ChartTraderModel;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;
import control.Side;

import orders.AbstractOrderData;
import orders.ICancelOrderProcessor;
import orders.OrderDataRecord;
import orders.OrderStatusRecord;
import orders.OrderTypeToken;

/**
 * Post-trade screen of one order: its status (animated icon and text), the order's details, and
 * the actions on it: modify, cancel, exit strategy (attached profit taker / stop loss), view
 * trades and recurring investment.
 */
public class PostTradeExperienceFragment extends BasePostTradeExperienceFragment<PostTradeExperienceSubscription> {

    /** Whether the exit strategy action is offered for an order, and why not. */
    public static class ExitStrategyButtonStatus {
        /**
         * Set once in the constructor; the fragment logs a non-null reason and uses the
         * availability and tooltip to show, enable or explain the exit strategy button.
         */
        private final String m_logReason;
        private final Integer m_actionTooltip;
        private final OrderActionsViewModel.OrderActionAvailability m_availability;

        public ExitStrategyButtonStatus(String logReason, Integer actionTooltip, OrderActionsViewModel.OrderActionAvailability availability) {
            m_logReason = logReason;
            m_actionTooltip = actionTooltip;
            m_availability = availability;
        }

        /** Why the action is not offered (for the log); null when it is. */
        public String logReason() {
            return m_logReason;
        }

        /** String id of the text telling the user why the action is unavailable; null for none. */
        public Integer actionTooltip() {
            return m_actionTooltip;
        }

        public OrderActionsViewModel.OrderActionAvailability availability() {
            return m_availability;
        }
    }

    /**
     * Bound in onCreateViewGuarded and null before it; onOrderDataChanged takes a null
     * m_orderStatusText to mean the views are not there yet.
     */
    private TwsToolbar m_toolbar;
    private TextView m_orderDescription;
    private TextView m_orderStatusText;
    private View m_modifyButton;
    private View m_cancelButton;
    private View m_exitStrategyButton;
    private TextView m_exitStrategyTooltip;
    private View m_viewTradesButton;
    private View m_recurringInvestmentButton;

    @Override
    public PostTradeExperienceSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // The subscription is built from the fragment's arguments; the key's extra data is not
        // used.
        return new PostTradeExperienceSubscription(key, getArguments());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_trade_experience, container, false);
        m_toolbar = view.findViewById(R.id.twsToolbar);
        m_orderDescription = view.findViewById(R.id.post_trade_order_description);
        m_orderStatusText = view.findViewById(R.id.post_trade_order_status);
        m_modifyButton = view.findViewById(R.id.post_trade_modify_button);
        m_cancelButton = view.findViewById(R.id.post_trade_cancel_button);
        m_exitStrategyButton = view.findViewById(R.id.post_trade_exit_strategy_button);
        m_exitStrategyTooltip = view.findViewById(R.id.post_trade_exit_strategy_tooltip);
        m_viewTradesButton = view.findViewById(R.id.post_trade_view_trades_button);
        m_recurringInvestmentButton = view.findViewById(R.id.post_trade_recurring_investment_button);

        m_modifyButton.setOnClickListener(v -> {
            // The post-trade activity is finished after the order edit starts, so going back from
            // the edit does not return to this screen.
            startActivity(createModifyOrderIntent());
            requireActivity().finish();
        });
        m_cancelButton.setOnClickListener(v -> new CancelOrderLogic(this).startToCancel(getSubscription().account()));
        m_exitStrategyButton.setOnClickListener(v -> openExitStrategy());
        m_viewTradesButton.setOnClickListener(v -> startActivity(createViewTradesIntent()));
        m_recurringInvestmentButton.setOnClickListener(v -> createOrModifyRecurringInvestment());
        return view;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws org.json.JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Status may have arrived before the view existed, so the screen is drawn once here from
        // whatever the subscription already holds.
        onOrderDataChanged();
    }

    public TwsToolbar toolbar() {
        return m_toolbar;
    }

    /**
     * The post-trade screen of this variant carries no extra survey / summary panel, so there is
     * nothing to show for it.
     */
    @Override
    public void displayCESIfNeeded() {
        logger().debug("displayCESIfNeeded: no panel on this screen");
    }

    @Override
    public FragmentActivity activity() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public boolean cancelIsAllowed() {
        PostTradeExperienceSubscription subscription = getSubscription();
        // With no subscription bound, cancel is never offered.
        return subscription != null && subscription.cancelIsAllowed();
    }

    @Override
    public void cancelStarted() {
        PostTradeExperienceSubscription subscription = getSubscription();
        if (subscription != null) {
            // The subscription clears this hourglass state itself in onOrderCancelled, once the
            // server reports the cancel.
            subscription.setHourglassState();
        }
    }

    @Override
    public ICancelOrderProcessor cancelOrderProcessor() {
        return getSubscription();
    }

    @Override
    public void updateRecurringInvestment(Record record) {
        // The button is null until the view is created, so an early call changes nothing.
        if (m_recurringInvestmentButton != null) {
            BaseUIUtil.visibleOrGone(m_recurringInvestmentButton, showRecurringInvestment(record));
        }
    }

    /** The order's status or the rules changed: status, details and actions are refreshed. */
    public void onOrderDataChanged() {
        if (m_orderStatusText == null || !isAdded()) {
            return;
        }
        PostTradeExperienceSubscription subscription = getSubscription();
        if (subscription == null) {
            return;
        }
        Record record = subscription.record();
        AbstractOrderData orderData = subscription.getOrderData();
        updateRecurringInvestment(record);
        // Until the first status arrives, the order data is null; the screen then shows the
        // loading icon and hides modify, cancel and exit strategy.
        if (orderData == null || !orderData.dataAvailable()) {
            updateOrderStatusIcon(OrderIconStatus.LOADING);
            BaseUIUtil.visibleOrGone(m_modifyButton, false);
            BaseUIUtil.visibleOrGone(m_cancelButton, false);
            BaseUIUtil.visibleOrGone(m_exitStrategyButton, false);
            return;
        }
        // The subscription only ever stores StatusRecordOrderData, so this cast holds for any
        // non-null data it returns.
        OrderStatusRecord status = ((AbstractOrderData.StatusRecordOrderData) orderData).record();
        String orderStatus = status.orderStatus();
        // The server's status description wins; without one the raw status code is shown, or an
        // empty text when that is null as well.
        m_orderStatusText.setText(BaseUtils.isNotNull(status.orderStatusDescription()) ? status.orderStatusDescription() : BaseUtils.notNull(orderStatus));
        m_orderDescription.setText(status.orderDescription());
        updateOrderStatusIcon(iconStatus(orderStatus));

        BaseUIUtil.visibleOrGone(m_modifyButton, OrderUtils.allowOrderEditOpening(orderStatus));
        BaseUIUtil.visibleOrGone(m_cancelButton, cancelIsAllowed());

        // Only an explicit false blocks the tool, so a null flag counts as available; the contract
        // must also be one the chart trader supports.
        boolean canChart = !Boolean.FALSE.equals(status.exitStrategyToolAvailable()) && ChartTraderModel.isSupportedContract(record);
        ExitStrategyButtonStatus exitStatus = PostTradeExperienceUtils.shouldHideExitStrategy(orderStatus, status.isInCash(),
                OrderTypeToken.getByKey(status.orderType()), record, status.cumFill(), canChart);
        if (exitStatus.logReason() != null) {
            logger().log("exit strategy: " + exitStatus.logReason(), true);
        }
        OrderActionsViewModel.OrderActionAvailability availability = exitStatus.availability();
        // HIDDEN removes the button, AVAILABLE shows it enabled, and any other availability shows
        // it disabled; the tooltip appears only when it is UNAVAILABLE and has a text id.
        BaseUIUtil.visibleOrGone(m_exitStrategyButton, availability != OrderActionsViewModel.OrderActionAvailability.HIDDEN);
        m_exitStrategyButton.setEnabled(availability == OrderActionsViewModel.OrderActionAvailability.AVAILABLE);
        Integer tooltip = exitStatus.actionTooltip();
        BaseUIUtil.visibleOrGone(m_exitStrategyTooltip, tooltip != null && availability == OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE);
        // The text is set whenever there is an id, even while the tooltip stays hidden.
        if (tooltip != null) {
            m_exitStrategyTooltip.setText(tooltip);
        }
    }

    /**
     * Filled maps to filled, cancelled or inactive to cancelled, and submitted or pre-submitted to
     * submitted; any other status, including null, keeps the loading icon.
     */
    private static OrderIconStatus iconStatus(String orderStatus) {
        if (OrderDataRecord.STATUS_FILLED.equals(orderStatus)) {
            return OrderIconStatus.FILLED;
        }
        if (OrderDataRecord.STATUS_CANCELLED.equals(orderStatus) || OrderDataRecord.STATUS_INACTIVE.equals(orderStatus)) {
            return OrderIconStatus.CANCELLED;
        }
        if (OrderDataRecord.STATUS_SUBMITTED.equals(orderStatus) || OrderDataRecord.STATUS_PRE_SUBMITTED.equals(orderStatus)) {
            return OrderIconStatus.SUBMITTED;
        }
        return OrderIconStatus.LOADING;
    }

    /** Opens the exit strategy tool for this order (the result comes back to the activity). */
    private void openExitStrategy() {
        Activity activity = getActivity();
        Side side = getOrderSide();
        Bundle args = getArguments();
        // Nothing opens without a BaseActivity to build the subscription key, a known order side
        // and the fragment arguments.
        if (!(activity instanceof BaseActivity) || side == null || args == null) {
            return;
        }
        ContractSelectedParcelable data = args.getParcelable("atws.contractdetails.data");
        if (data == null) {
            // When the arguments carry no contract, one is built from the subscription's contract
            // record.
            data = ContractSelectedParcelable.createFromRecord(getSubscription().record());
        }
        OrderActionsHelper.showExitStrategyTool(activity, ((BaseActivity) activity).createSubscriptionKey(), data, orderId(), side);
    }
}
