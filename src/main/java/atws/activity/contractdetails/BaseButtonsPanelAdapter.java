package atws.activity.contractdetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;

import control.Record;

import java.util.ArrayList;
import java.util.List;

import utils.NamedLogger;

/**
 * The buy and sell buttons of a contract details screen and the "not available for trading" text
 * that stands in their place. Without trading permission a buy or sell tap shows the trading
 * restriction sheet (tradeRestrictionBottomDialog), which leads to the permission or funding page;
 * the ineligibility reasons, when the record has them, show as the not-available text. Every
 * button of the panel reports its tap to the provider (the shared m_onClickListener).
 */
public abstract class BaseButtonsPanelAdapter {

    /** What the panel needs from its screen. */
    public interface IBaseButtonsPanelAdapterProvider {
        FragmentActivity activity();

        Record record();

        /** The panel view holding the buttons. */
        ViewGroup buttonsPanel();

        /** Whether the contract can be traded from the screen (the buttons are shown). */
        boolean showButtonsPanel();

        /** A panel button was tapped (a buy or sell tap only with trading permission). */
        void onButtonsPanelClick(View button);
    }

    public final IBaseButtonsPanelAdapterProvider m_provider;
    public final NamedLogger m_logger = new NamedLogger(loggerName());
    public ViewGroup m_buttonsPanel;
    public View m_buyButton;
    public View m_sellButton;
    public TextView m_notAvailableForTrading;

    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Record record = m_provider.record();
            boolean trade = v == m_buyButton || v == m_sellButton;
            if (trade && record != null && !TradingPermissionsTradingUtils.hasTradingPermission(record)) {
                showTradeRestriction(record);
            } else {
                m_provider.onButtonsPanelClick(v);
            }
        }
    };

    /** Puts the buttons in order again when the details' menu swaps them. */
    public final BroadcastReceiver m_orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderButtons();
        }
    };

    public BaseButtonsPanelAdapter(IBaseButtonsPanelAdapterProvider provider) {
        m_provider = provider;
        initializeUi();
        orderButtons();
        LocalBroadcastManager.getInstance(m_buttonsPanel.getContext()).registerReceiver(m_orderReceiver, new IntentFilter("BUYSELL_BUTTONS_ORDER_CHANGES"));
    }

    /** The screen is gone: no more reordering. */
    public void destroy() {
        LocalBroadcastManager.getInstance(m_buttonsPanel.getContext()).unregisterReceiver(m_orderReceiver);
    }

    public void initializeUi() {
        m_buttonsPanel = m_provider.buttonsPanel();
        m_buyButton = m_buttonsPanel.findViewById(R.id.buy_button);
        m_sellButton = m_buttonsPanel.findViewById(R.id.sell_button);
        m_notAvailableForTrading = m_buttonsPanel.findViewById(R.id.not_available_for_trading);
        m_notAvailableForTrading.setOnClickListener(v -> showTradeRestriction(m_provider.record()));
    }

    /** Puts the panel's own views in order: sell, buy (buy, sell when the user swapped them), then the not-available text. */
    public void orderButtons() {
        boolean reversed = Config.INSTANCE.buySellReversed();
        m_buttonsPanel.removeAllViews();
        m_buttonsPanel.addView(reversed ? m_buyButton : m_sellButton);
        m_buttonsPanel.addView(reversed ? m_sellButton : m_buyButton);
        m_buttonsPanel.addView(m_notAvailableForTrading);
    }

    /** Shows the buttons for a tradeable contract, else the not-available text (hideButtonsPanel). */
    public void showPanelUpdate() {
        boolean show = m_provider.showButtonsPanel();
        for (View button : buttons()) {
            if (button != null && button != m_notAvailableForTrading) {
                BaseUIUtil.visibleOrGone(button, show);
                button.setOnClickListener(m_onClickListener);
            }
        }
        if (show) {
            m_notAvailableForTrading.setVisibility(View.GONE);
        } else {
            m_notAvailableForTrading.setText(R.string.NOT_AVAILABLE_FOR_TRADING);
            m_notAvailableForTrading.setVisibility(View.VISIBLE);
            hideButtonsPanel();
        }
    }

    /** The trading buttons are hidden; subclasses adjust their own buttons and the text. */
    public abstract void hideButtonsPanel();

    /** The record's ineligibility reasons, when it has some, are told in place of the buttons. */
    public void updateVisiblityBasesOnPermissions() {
        Record record = m_provider.record();
        if (record != null && TradingPermissionsTradingUtils.showNonTradeableWarning(record)) {
            BaseUIUtil.visibleOrGone(m_buyButton, false);
            BaseUIUtil.visibleOrGone(m_sellButton, false);
            m_notAvailableForTrading.setText(TradingPermissionsTradingUtils.formatTradingIneligibilityReasons(record.tradingIneligibilityReasons()));
            m_notAvailableForTrading.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the restriction sheet: why the contract can't be traded and the way to allow it. */
    public void showTradeRestriction(Record record) {
        CharSequence message = record != null && TradingPermissionsTradingUtils.showNonTradeableWarning(record)
                ? TradingPermissionsTradingUtils.formatTradingIneligibilityReasons(record.tradingIneligibilityReasons())
                : L.getString(record != null && TradingPermissionsTradingUtils.noTradingPermissionAndFund(record) ? R.string.FUND_ACCOUNT_TO_TRADE : R.string.NO_TRADING_PERMISSION);
        FragmentActivity activity = m_provider.activity();
        if (activity != null) {
            tradeRestrictionBottomDialog(message).show(activity.getSupportFragmentManager(), "TradingRestrictedBottomSheetDialog");
        } else {
            m_logger.err(".showTradeRestriction: no activity");
        }
    }

    public abstract BaseTradingRestrictedBottomSheetDialog tradeRestrictionBottomDialog(CharSequence message);

    /** The panel's buttons (a new list each time). */
    public List<View> buttons() {
        List<View> buttons = new ArrayList<>();
        buttons.add(m_sellButton);
        buttons.add(m_buyButton);
        return buttons;
    }

    public String loggerName() {
        return "BaseButtonsPanelAdapter";
    }
}
