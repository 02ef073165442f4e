/*
 * Launches order-related screens from contract details: option exercise, closing and rolling a
 * position, the exit-strategy tool, trade alerts and copies of existing orders. Instance methods
 * use the stored activity and contract data; the methods that read m_position, including the
 * option path of the underlying lookup, need the four-argument constructor, since the two-argument
 * one leaves position and portfolio type null. Static helpers build Intents whose extras are keyed
 * by string constants and start the order edit, exit-strategy or alert edit activity.
 * processExitStrategyActivityResult closes the calling screen and reopens order edit with its
 * original extras plus any prices the exit-strategy screen returned.
 */
package atws.activity.contractdetails2;

import account.Account;

import alerts.AlertInfo;
import alerts.ConditionType;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.activity.combo.webapp.ConidexPosition;
import atws.activity.combo.webapp.WebAppComboActivity;
import atws.activity.contractdetails.ContractDetailsActUtils;
import atws.activity.orders.ExitStrategyActivity;
import atws.shared.activity.alerts.AlertParamsParcelable;
import atws.shared.activity.alerts.ConditionInfoParcelableWrapper;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.OrderDataParcelable;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractInfo;
import contract.SecType;

import control.Control;
import control.Record;
import control.SharedAbstractRecordData;
import control.Side;

import java.util.ArrayList;

import orders.AbstractOrderData;
import orders.OrderStatusRecord;

import portfolio.Position;

import trades.Trade;

import uportfolio.UPortfolioType;

import utils.S;

public class OrderActionsHelper {
    public final UPortfolioType m_portfolioType;
    public final ContractSelectedParcelable m_data;
    public final Position m_position;
    public final BaseActivity m_activity;

    public OrderActionsHelper(BaseActivity activity, ContractSelectedParcelable data) {
        // Position and portfolio type are left null.
        this(activity, data, null, null);
    }

    public OrderActionsHelper(BaseActivity activity, ContractSelectedParcelable data, Position position, UPortfolioType portfolioType) {
        m_activity = activity;
        m_data = data;
        m_position = position;
        m_portfolioType = portfolioType;
    }

    public void exerciseOption() {
        SharedFactory.getOptExerciseHelper().startActivity(m_activity, m_data.conidExch());
    }

    public void closePosition() {
        closePosition(m_position.position());
    }

    public void closePosition(String position) {
        // Event-trading contracts go to the event trader order flow by conid, and the position
        // quantity is not used.
        if (m_data.contractInfo().isEventTrading()) {
            ContractDetailsActUtils.openEventTraderOrder(m_activity, m_data.conidExchObj().conid(), true);
        } else {
            S.debug("createClosePositionOrder()");

            final double positionQuantity = BaseUIUtil.parsePosition(position);
            // A negative position closes with a buy, anything else with a sell: "-100" gives 'B',
            // while "50" and zero give 'S'.
            final int orderSide = (positionQuantity < 0) ? 'B' : 'S';

            Intent intent = new Intent(m_activity, SharedFactory.getClassProvider().getOrderEditActivity());
            intent.putExtra("atws.contractdetails.data", m_data);
            intent.putExtra("atws.act.contractdetails.orderSize", positionQuantity);
            // Cast back to char so the extra is stored as a char, not an int.
            intent.putExtra("atws.act.contractdetails.orderSide", (char) orderSide);
            intent.putExtra("atws.act.contractdetails.orderClose", true);
            intent.putExtra("atws.activity.orders.sameRecord", true);

            // When notPendingAccount() is true the order screen is started through the read-write
            // switch logic; otherwise it is started directly.
            if (Control.instance().notPendingAccount()) {
                m_activity.roRwSwitchLogic().startActivityRwMode(intent);
            } else {
                m_activity.startActivity(intent);
            }
        }
    }

    public void rollPosition() {
        rollPosition(m_position.position());
    }

    public void rollPosition(String position) {
        final String tickerSymbol = m_data.quoteItem().underlying();

        final ConidEx conidExScannerQuoteItem = m_data.conidExchObj();
        final String secType = m_data.getSecType();
        final String ultimateUnderlyingConid = getUnderlyingConid();
        final double positionAmount = BaseUIUtil.parsePosition(position);

        final ArrayList<ConidexPosition> data = new ArrayList<>();
        // A single leg: this contract with its signed position amount.
        data.add(new ConidexPosition(conidExScannerQuoteItem, positionAmount));

        Intent intent = WebAppComboActivity.getOptionRollStartActivityIntent(
                m_activity, ultimateUnderlyingConid, tickerSymbol, secType, null, data);
        // The result comes back under REDIRECT_TO_TARGET_ACTIVITY.
        m_activity.startActivityForResult(intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY);
    }

    public String getUnderlyingConid() {
        return getUnderlyingConid(m_position);
    }

    /**
     * For options and futures options the ultimate underlying conid is preferred, falling back to
     * the underlying conid; a leg uses its group parent as looked up in the portfolio of
     * m_portfolioType. Any other security type returns the contract's own conid-and-exchange
     * string.
     */
    public String getUnderlyingConid(Position position) {
        SecType secType = SecType.get(m_data.getSecType());

        if (SecType.isOptionOrFOP(secType)) {

            if (position.isLeg()) {
                Position groupParentPosition = position.parentPosition();
                Position groupParentForLeg = Control.instance().uPortfolio(m_portfolioType).getPositionByConidEx(groupParentPosition.conidex());
                return !BaseUtils.isNull(groupParentForLeg.ultimateUnderlyingConid()) ? groupParentForLeg.ultimateUnderlyingConid() : groupParentForLeg.underlyingConid();
            } else {
                return !BaseUtils.isNull(position.ultimateUnderlyingConid()) ? position.ultimateUnderlyingConid() : position.underlyingConid();
            }
        }

        return m_data.conidExchObj().conIdExchange();
    }

    public static void showExitStrategyToolFromTrade(BaseActivity activity, ContractSelectedParcelable data, Trade trade, Long orderId) {
        // A new subscription key comes from the activity, and the side is decoded from the trade's
        // side char.
        BaseSubscription.SubscriptionKey sKey = activity.createSubscriptionKey();
        showExitStrategyTool(activity, sKey, data, orderId, Side.get(trade.side().charValue()));
    }

    public static void showExitStrategyTool(final Activity creator,
                                            BaseSubscription.SubscriptionKey sKey,
                                            ContractSelectedParcelable data,
                                            Long orderId,
                                            Side orderSide) {
        // The creator must be a BaseActivity, or this cast throws ClassCastException.
        ActivityStateMask states = ((BaseActivity) creator).states();
        S.log( "PTE.showExitStrategy(orderId=" + orderId + ") states: " + states, true );

        // While the activity is paused the request is dropped with a warning and nothing is
        // started.
        if (states.paused()) {
            S.warning("ignored showExitStrategyTool: OrderEditActivity is paused");
            return;
        }

        try {
            Intent intent = ExitStrategyActivity.createIntent( creator, orderSide.code() );
            intent.putExtra("atws.act.order.orderId", orderId);
            OrderActionsHelper.addContractDetailsExtras(data, intent, sKey);
            creator.startActivityForResult(intent, ActivityRequestCodes.EXIT_STRATEGY_REQUEST);
        } catch (PackageManager.NameNotFoundException e) {
            S.err("showExitStrategyTool error: " + e, e);
        }
    }

    public static void addContractDetailsExtras(ContractSelectedParcelable data,
                                                Intent intent,
                                                BaseSubscription.SubscriptionKey sKey) {
        intent.putExtra("atws.contractdetails.data", data);
        // The subscription's activity key travels with the contract data under the index extra.
        intent.putExtra("atws.contractdetails.index", sKey.activityKey());
    }

    public static void processExitStrategyActivityResult(Activity parent,
                                                         int requestCode,
                                                         int resultCode,
                                                         Intent data) {
        // Only a successful exit-strategy result is handled; any other request code or result is
        // ignored.
        if (requestCode == ActivityRequestCodes.EXIT_STRATEGY_REQUEST && resultCode == Activity.RESULT_OK) {
            parent.finish();

            // The finished screen's own extras are copied into a fresh order edit intent, so order
            // edit reopens with the same arguments.
            Bundle extras = new Bundle(parent.getIntent().getExtras());
            Intent intent = new Intent(parent, SharedFactory.getClassProvider().getOrderEditActivity());
            intent.putExtras(extras);
            // Each price is copied only if it is present; since hasExtra is checked first, the
            // MAX_VALUE default applies only when the extra holds another type.
            if (data.hasExtra("atws.activity.exit.strategy.profit.taker.price")) {
                intent.putExtra("atws.activity.exit.strategy.profit.taker.price", data.getDoubleExtra("atws.activity.exit.strategy.profit.taker.price", Double.MAX_VALUE));
            }
            if (data.hasExtra("atws.activity.exit.strategy.stop.loss.price")) {
                intent.putExtra("atws.activity.exit.strategy.stop.loss.price", data.getDoubleExtra("atws.activity.exit.strategy.stop.loss.price", Double.MAX_VALUE));
            }

            parent.startActivity(intent);
        }
    }

    public static Intent createAlertIntent(final Activity parent, final ContractSelectedParcelable data, final String value, final Account account) {
        // Null data is tolerated: contract, conidEx and exchange each fall back to null.
        final ContractInfo ci = (data != null) ? data.contractInfo() : null;
        final ConidEx conidEx = (ci != null) ? ci.conidEx() : null;
        final String exchange = SharedAbstractRecordData.getExchangeOrListingExchange(  (conidEx != null) ? conidEx.exchange() : null, null);
        AlertInfo.ConditionInfo conditionInfo = new AlertInfo.ConditionInfo();
        conditionInfo.type(ConditionType.CONDITION_TRADE.key());
        // Builds symbol@exchange with "*" for a missing part, for example "ABC@*" when no exchange
        // is known.
        conditionInfo.conidEx( ((ci != null) ? ci.symbol() : "*" ) + "@" + (BaseUtils.isNotNull(exchange) ? exchange : "*"));
        conditionInfo.value(value);
        conditionInfo.logicBind("o");

        final ArrayList<ConditionInfoParcelableWrapper> conds = new ArrayList<>();
        conds.add(new ConditionInfoParcelableWrapper(conditionInfo));
        final AlertParamsParcelable ap = new AlertParamsParcelable("", "", conds, false, null, false);
        final Intent intent = new Intent(parent, SharedFactory.getClassProvider().getAlertEditActivity());
        intent.putExtra("atws.activity.alerts.AlertData", ap);
        intent.putExtra("atws.activity.transparent", true);
        if (account != null) {
            // The account extra is added only when an account is given.
            intent.putExtra("atws.act.order.account", account.accountOrAllocId());
        }
        return intent;
    }

    /**
     * Enters order dialog for the same contract, with the size of the passed order, optionally with opposite side
     */
    public static void placeOrderCopy(final Activity parent, final Record rec, final OrderStatusRecord order, boolean oppositeSide) {
        // A missing record, order or order message returns quietly without opening anything.
        if (rec == null || order == null || !order.messageNotNull()) return;

        final ContractSelectedParcelable data = ContractSelectedParcelable.createFromRecord(rec);
        final Bundle savedState = new Bundle();
        savedState.putParcelable("atws.contractdetails.data", data);
        final Number size = order.size();
        // A null order size also returns before any screen opens.
        if (size == null)
            return;
        savedState.putDouble("atws.act.contractdetails.orderSize", size.doubleValue());
        savedState.putBoolean("atws.activity.orders.sameRecord", true);

        // The caller's screen stays open because finishParent is false.
        placeOrderCopy(parent, savedState, new AbstractOrderData.StatusRecordOrderData(order, null), oppositeSide, false);
    }

    /**
     * Enters order dialog for a copy of the passed order, optionally with opposite side
     */
    public static void placeOrderCopy(final Activity parent, final Bundle savedState, final AbstractOrderData order, boolean oppositeSide, boolean finishParent) {
        // Missing order data is logged and nothing is started; the parent is not finished because
        // that step comes after this check.
        if (order == null || !order.dataAvailable()) {
            S.err("OrderActionsHelper.placeOrderCopy failed: no activity or order data is missing");
            return;
        }

        if (finishParent) {
            parent.finish();
        }

        final OrderDataParcelable op = OrderDataParcelable.create(order);
        // A copy, so the caller's bundle is left unchanged.
        final Bundle saveCustom = new Bundle(savedState);

        final Side side = Side.get(BaseUtils.notNull(op.getAction()));

        char saveSide;
        if (oppositeSide) {
            // If no opposite side exists the error is logged and the copy falls back to buy.
            final Side opposite = side.getOppositeSide();
            if (opposite == null) {
                S.err("orderSide=" + side + " is invalid to get oppositeSide: order=" + order);
                saveSide = Side.BUY_SIDE.code();
            } else {
                saveSide = opposite.code();
            }
            // The copied order's action is rewritten too, so the order data and the side extra
            // agree.
            op.action(String.valueOf(saveSide));
            saveCustom.putChar("atws.act.contractdetails.orderSide", saveSide);
        } else {
            saveCustom.putChar("atws.act.contractdetails.orderSide", side.code()); // respect original side
        }

        // Any order id in the saved state is dropped; the copied order data goes under the
        // duplicate key instead.
        saveCustom.remove("atws.act.order.orderId");
        saveCustom.putParcelable("atws.activity.order.data.duplicate", op);
        // The origin tag tells order edit whether this is an opposite-side copy or a plain
        // duplicate.
        saveCustom.putString("atws.act.contractdetails.orderOrigin", oppositeSide ? "moppside" : "mduplicate");

        final Intent intent = new Intent(parent, SharedFactory.getClassProvider().getOrderEditActivity());
        intent.putExtras(saveCustom);
        parent.startActivity(intent);
    }

    public ContractSelectedParcelable data() {
        return m_data;
    }
}
