/*
 * Shows a bottom-sheet preview of an exit-strategy order before it is submitted. The constructor
 * inflates the layout and wires the submit button to the activity's onSubmitPressed. It also
 * stretches the sheet's peek height to the full display height. onPrepareDialog reads the
 * activity's ExitStrategySubscription and fills the profit-taker and stop-loss description rows.
 * It then shows or hides the directed-exchange warning and finally rebuilds the label/value
 * summary through initOrderDetails. The summary list is cleared before it is rebuilt, so preparing
 * the dialog again replaces the rows instead of adding to them.
 */
package atws.activity.orders;

import account.AllocationDataHolder;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.activity.orders.IExitStrategyParent;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.TwsBottomSheetDialog;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import contract.ContractInfo;
import contract.SecType;

import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.List;

import orders.OrderRulesResponse;
import orders.OrderTypeToken;
import orders.TimeInForceToken;

import utils.S;

/**
 * The dialog keeps a reference to its inflated root so that later prepare calls can look up and
 * refill the same views.
 */
public class ExitStrategyPreviewDialog extends TwsBottomSheetDialog {
    public final View m_root;

    public ExitStrategyPreviewDialog(final ExitStrategyActivity activity) {
        super(activity);
        setOwnerActivity(activity);
        // The layout is inflated without a parent and only attached to the sheet by setContentView
        // below.
        m_root = getLayoutInflater().inflate(R.layout.exit_strategy_preview, null);
        final Button submitButton = (Button) m_root.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(v -> activity.onSubmitPressed());
        setContentView(m_root);
        // This must follow setContentView, because alignView walks two parents up from m_root, and
        // those parents exist only once the view sits inside the sheet's container.
        alignView(m_root);
        // Optical-bounds layout mode is applied only for left-to-right layouts; right-to-left
        // layouts keep the default mode.
        if (!BaseUIUtil.isInRtl()) {
            ((ViewGroup) m_root.findViewById(R.id.layout_holder)).setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        }
    }

    public void onPrepareDialog(final ExitStrategyActivity orderEditActivity, final Bundle bundle) {
        ExitStrategySubscription exitStrategySubscription = orderEditActivity.getSubscription();

        // Each attach-order row is shown only when its leg is enabled; initAttachOrderInfo hides
        // the row otherwise.
        initAttachOrderInfo(R.id.profit_taker, exitStrategySubscription.profitTaker());
        initAttachOrderInfo(R.id.stop_loss, exitStrategySubscription.stopLoss());

        final View directedExchangePanel = m_root.findViewById(R.id.directed_exchange_panel);
        final TextView directedExchangeText = (TextView) m_root.findViewById(R.id.directed_exchange_text);
        Record record = exitStrategySubscription.record();
        String directedExchange = record.directedExchange();
        // The warning panel appears only when the record carries a directed exchange. It is set to
        // GONE otherwise, so a warning from an earlier prepare does not stay visible.
        if (BaseUtils.isNotNull(directedExchange)) {
            directedExchangePanel.setVisibility(View.VISIBLE);
            directedExchangeText.setText(L.getString(R.string.THIS_IS_A_DIRECT_ROUTED_ORDER, BaseUIUtil.getDirectedExchangeForDetailedWarning(directedExchange, record.usOvernightTrading())));
        } else {
            directedExchangePanel.setVisibility(View.GONE);
        }

        initOrderDetails(exitStrategySubscription);
    }

    public final void initOrderDetails(final ExitStrategySubscription exitStrategySubscription) {
        final IExitStrategyParent parent = exitStrategySubscription.exitStrategyParent();
        final OrderRulesResponse orderRules = exitStrategySubscription.orderRules();

        // The shown account is resolved through AllocationDataHolder from the parent's account
        // value rather than printed as is.
        String accountId = AllocationDataHolder.findAccountByAllocIdOrCreate(parent.account()).account();
        ((TextView) m_root.findViewById(R.id.accountValue)).setText(accountId);

        AttachOrderData profitTaker = exitStrategySubscription.profitTaker();
        AttachOrderData stopLoss = exitStrategySubscription.stopLoss();

        final ViewGroup layoutHolder = (LinearLayout) m_root.findViewById(R.id.list);
        // Old rows are removed so that each call yields exactly one set of label/value rows.
        layoutHolder.removeAllViews();

        // A null side is passed through notNull before the Side lookup.
        Side side = Side.get(BaseUtils.notNull(parent.side()));
        SecType secType = SecType.get(parent.secType());
        Number activeSize = parent.getActiveSize();
        // A missing active size is shown as quantity 0.
        double quantity = activeSize != null ? activeSize.doubleValue() : 0;
        // Until order rules are loaded, the size and fund-sell formatters are passed as null and
        // the trading currency as an empty string.
        String qtyFormatter = orderRules != null ? orderRules.sizeDisplayFormatter() : null;
        String formattedQty = OrderRulesResponse.getFormattedQuantityDisplayString(quantity, false, qtyFormatter, secType,
                orderRules != null ? orderRules.tradingCurrency() : "",
                S.safeUnbox(parent.isInCash(), false), side.code(), false,
                orderRules != null ? orderRules.fundSellSideFormatter() : null);
        boolean isProfitTaker = profitTaker.enabled();
        boolean isStopLoss = stopLoss.enabled();
        // Both legs enabled gives BRACKET, and only the profit taker enabled gives the LIMIT name.
        // Otherwise the label is STOP, which includes the case where neither leg is enabled. For
        // example, profit taker on and stop loss off shows the limit order type.
        String orderTypeDisplayName = isProfitTaker ? (isStopLoss ? L.getString(R.string.BRACKET) : OrderTypeToken.LIMIT.displayName()) : OrderTypeToken.STOP.displayName();

        String contractDesc = ContractInfo.getDescription(exitStrategySubscription.record());
        List<Pair<String, Object>> labelValues = new ArrayList<>();
        labelValues.add(new Pair<>(L.getString(R.string.SYMBOL), contractDesc));
        labelValues.add(new Pair<>(L.getString(R.string.QUANTITY), formattedQty));
        labelValues.add(new Pair<>(L.getString(R.string.ORDER_TYPE_2), orderTypeDisplayName));
        // A price row is added only for each enabled leg, using that leg's dominant price.
        if (isProfitTaker) {
            String profitTakerPrice = profitTaker.orderRecord().dominantPrice();
            labelValues.add(new Pair<>(L.getString(R.string.PROFIT_TAKER_LIMIT_PRICE), profitTakerPrice));
        }
        if (isStopLoss) {
            String stopLossPrice = stopLoss.orderRecord().dominantPrice();
            labelValues.add(new Pair<>(L.getString(R.string.STOP_LOSS_STOP_PRICE), stopLossPrice));
        }
        // The time in force is always shown as GTC and outside-RTH as No; neither value is read
        // from the order.
        labelValues.add(new Pair<>(L.getString(R.string.TIME_IN_FORCE), TimeInForceToken.GTC.displayName()));
        labelValues.add(new Pair<>(L.getString(R.string.OUTSIDE_RTH), L.getString(R.string.NO)));

        LayoutInflater inflater = getLayoutInflater();
        // Each pair becomes one row, inflated with attachToRoot false and then added explicitly.
        // The casts to CharSequence hold because every value added above is a String.
        for (Pair<?, ?> nextValue : labelValues) {
            View item = inflater.inflate(R.layout.exit_strategy_preview_label_value, layoutHolder, false);
            ((TextView) item.findViewById(R.id.label)).setText((CharSequence) nextValue.first);
            ((TextView) item.findViewById(R.id.value)).setText((CharSequence) nextValue.second);
            layoutHolder.addView(item);
        }
    }

    /**
     * Fills one attach-order row, found by view id, with an HTML description and an icon. When the
     * leg is disabled, the row is only hidden and is not filled.
     */
    public final void initAttachOrderInfo(int id, AttachOrderData attachOrderData) {
        // The lookup runs on the dialog, whose content view was set in the constructor.
        View attachOrderView = findViewById(id);

        boolean enabled = attachOrderData.enabled();
        BaseUIUtil.visibleOrGone(attachOrderView, enabled);

        if (enabled) {
            boolean isProfitTaker = attachOrderData.isProfitTaker();
            String price = attachOrderData.orderRecord().dominantPrice();
            String amount = attachOrderData.profitLoss();
            boolean isLimitOrder = attachOrderData.isLimitOrder();
            boolean isProfit = attachOrderData.isProfit();

            String stringResource;
            // One of four templates is picked, limit or stop crossed with profit or loss.
            if (isLimitOrder) {
                stringResource = L.getString(isProfit ? R.string.ATTACH_LIMIT_ORDER_AS_PROFIT_DESCRIPTION : R.string.ATTACH_LIMIT_ORDER_AS_LOSS_DESCRIPTION);
            } else {
                stringResource = L.getString(isProfit ? R.string.ATTACH_STOP_ORDER_AS_PROFIT_DESCRIPTION : R.string.ATTACH_STOP_ORDER_AS_LOSS_DESCRIPTION);
            }
            // The {attachType}, {price} and {amount} placeholders are replaced with bold HTML
            // fragments before parsing. For example, price "101.5" becomes <b>101.5</b> and
            // renders in bold.
            Spanned resultedHtmlText = Html.fromHtml(stringResource.replace("{attachType}", "<b>" + L.getString(isProfitTaker ? R.string.PROFIT_TAKER : R.string.STOP_LOSS) + "</b>")
                    .replace("{price}", "<b>" + price + "</b>")
                    .replace("{amount}", "<b>" + amount + "</b>"));
            ((TextView) attachOrderView.findViewById(R.id.description)).setText(resultedHtmlText);

            ImageView imageView = (ImageView) attachOrderView.findViewById(R.id.icon);
            // With inverted tick colors the two drawables are swapped and the icon is rotated 180
            // degrees. A profit taker therefore shows the stop-loss drawable turned upside down.
            if (Config.INSTANCE.invertedTickColors()) {
                imageView.setImageResource(isProfitTaker ? R.drawable.exit_stop_loss : R.drawable.exit_profit_taker);
                imageView.setRotation(180);
            } else {
                imageView.setImageResource(isProfitTaker ? R.drawable.exit_profit_taker : R.drawable.exit_stop_loss);
            }
        }
    }

    /**
     * Uses the view two levels above the content as the sheet whose BottomSheetBehavior is read.
     * Setting the peek height to the display height makes the collapsed sheet as tall as the
     * screen.
     */
    private void alignView(View child) {
        BottomSheetBehavior from = BottomSheetBehavior.from((View) child.getParent().getParent());
        from.setPeekHeight(BaseUIUtil.getDisplayDimension(child.getContext()).heightPixels);
    }
}
