/*
 * Decides two post-trade actions for an order: whether a duplicate on the opposite side may be
 * offered, and how the exit-strategy button should appear. The exit-strategy check runs ordered
 * rules, and the first rule that matches sets the availability status, a tooltip string id and a
 * log reason. These three values go into an ExitStrategyButtonStatus. The class is abstract and
 * has only static helpers.
 */
package atws.activity.orders.posttrade;

import atws.activity.orders.OrderActionsViewModel;
import atws.activity.orders.PostTradeExperienceFragment;
import atws.app.R;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.chart.ChartTraderModel;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.AllowedFeatures;
import control.Control;
import control.Record;
import control.Side;

import orders.AbstractOrderData;
import orders.OrderTypeToken;

public abstract class PostTradeExperienceUtils {
    /**
     * Returns true only when all of these hold: the order data allows an opposite duplicate, the
     * side is buy or sell, the sec type is neither combo nor fund, and BaseUtils.isNotNull reports
     * no order subtype. The allow flag is checked first, so the other tests are skipped when it is
     * false.
     */
    public static boolean isDuplicationAllowed(Side side, AbstractOrderData abstractOrderData, SecType secType) {
        return abstractOrderData.getAllowDuplicateOpposite() && ((side.isBuySide() || side.isSellSide()) &&
                !SecType.isCombo(secType) &&
                !BaseUtils.isNotNull(abstractOrderData.getOrderSubtype()) &&
                !SecType.isFund(secType));
    }

    public static PostTradeExperienceFragment.ExitStrategyButtonStatus shouldHideExitStrategy(String orderStatusStr, boolean isCashQtyOrder,
                                                                                              OrderTypeToken orderTypeToken, Record chartContract,
                                                                                              Number cumulativeFilledAmount,
                                                                                              boolean canChart) {
        // These defaults (no reason, no tooltip, AVAILABLE) are returned only if no rule below
        // matches.
        String logReason = null;
        Integer actionTooltip = null;
        OrderActionsViewModel.OrderActionAvailability status = OrderActionsViewModel.OrderActionAvailability.AVAILABLE;
        // This is read before canChart is tested, so chartContract must be non-null even when
        // charting is not allowed. The Boolean has three states, and null is handled apart from
        // false.
        Boolean exitStrategyAvailable = chartContract.exitStrategyAvailable();
        // The outer rules are checked in order, and the first one that holds decides the result.
        // Each UNAVAILABLE result has a tooltip except the unknown-flag case, and HIDDEN results
        // have none.
        if (!canChart) {
            logReason = "exit strategy not allowed for this order";
            status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            actionTooltip = R.string.EXIT_STRATEGY_RESTRICTED_FOR_ORDER;
        } else if (exitStrategyAvailable == null) {
            logReason = "unknown exitStrategyAvailable";
            status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
        } else if (!exitStrategyAvailable) {
            logReason = "exitStrategy is not available per Record";
            status = OrderActionsViewModel.OrderActionAvailability.HIDDEN;
        } else if (!Control.instance().allowedFeatures().allowExitStrategy()) {
            logReason = "AllowedFeatures: allowExitStrategy not allowed: " + AllowedFeatures.s_allowExitStrategy;
            status = OrderActionsViewModel.OrderActionAvailability.HIDDEN;
        } else {
            // This branch is reached only when the record and features allow exit strategies.
            // Order-state rules now apply, again first match wins. Local reason and tooltip start
            // as null, so a case with no match leaves both empty.
            String reason = null;
            Integer tooltip = null;

            // A cancelled order blocks the button only if nothing was filled, meaning a filled
            // amount of null or 0. A cancel after 5 units filled skips this branch and goes on to
            // the contract and order-type checks.
            if (BaseUtils.equals("Cancelled", orderStatusStr) && (cumulativeFilledAmount == null || cumulativeFilledAmount.doubleValue() == 0d)) {
                reason = "order is Cancelled";
                tooltip = R.string.EXIT_STRATEGY_ORDER_CANCELLED;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            } else if (BaseUtils.equals("Inactive", orderStatusStr)) {
                reason = "order is Inactive";
                tooltip = R.string.EXIT_STRATEGY_ORDER_INACTIVE;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            } else if (BaseUtils.equals("Filled", orderStatusStr)) {
                reason = "order is Filled";
                tooltip = R.string.EXIT_STRATEGY_ORDER_FILLED;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            } else if (!ChartTraderModel.isSupportedContract(chartContract)) {
                reason = "chart is not supported for contract: sectype=" + chartContract.secType() + "; record" + chartContract;
                tooltip = R.string.EXIT_STRATEGY_CONTRACT_TYPE_NOT_SUPPORTED;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            } else if (!AttachOrderData.supportExitStrategyOrderType(orderTypeToken)) {
                reason = "order Type is not supported: " + orderTypeToken;
                tooltip = R.string.EXIT_STRATEGY_ORDER_TYPE_NOT_SUPPORTED;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            } else if (isCashQtyOrder) {
                reason = "CashQtyOrder";
                tooltip = R.string.POSTTRADE_TOOLS_NOTSUPPORTED;
                status = OrderActionsViewModel.OrderActionAvailability.UNAVAILABLE;
            }
            // With no matching rule, logReason becomes null and the result is AVAILABLE with null
            // reason and tooltip.
            logReason = reason != null ? "exit strategy tool available per record but: " + reason : null;
            actionTooltip = tooltip;
        }

        return new PostTradeExperienceFragment.ExitStrategyButtonStatus(logReason, actionTooltip, status);
    }
}
