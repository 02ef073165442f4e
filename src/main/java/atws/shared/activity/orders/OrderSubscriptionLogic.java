package atws.shared.activity.orders;

import account.Account;
import account.AccountAnnotateData;
import account.AccountDataMktWrapper;
import account.AllocationDataHolder;

import command.BaseOkFailCommand;

import contract.ConidEx;
import contract.SecType;

import control.Control;
import control.OrderEntryTelemetryManager;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import orders.CreateOrderRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;

/**
 * Order logic of the regular order entry/edit screen: the shared order logic plus the selected
 * account's values the screen shows beside the order (buying power / available funds, funds on
 * hold, position), the user's price cap preset ("ap"), and the telemetry of the entry (how price
 * and size were set).
 */
public class OrderSubscriptionLogic extends BaseOrderSubscriptionLogic {
    private static final ConidEx[] ACCOUNT_VALUES = {AccountDataMktWrapper.BUYING_POWER_2_FORMATTED, AccountDataMktWrapper.CASH_2_FORMATTED,
        AccountDataMktWrapper.FUNDS_ON_HOLD_2};

    private volatile String m_buyingPower;
    private volatile String m_cashBalance;
    private volatile String m_fundsOnHold;
    private volatile AccountAnnotateData m_fundsOnHoldAnnotation;
    private final AccountDataMktWrapper.AccountDataMktCallback m_accountData =
        new AccountDataMktWrapper.AccountDataMktCallback(ACCOUNT_VALUES, this::onAccountValue);

    private volatile PriceCapGetPresetResponse m_priceCapPreset;
    private volatile PriceCapData m_priceCapData;
    private String m_priceCapReqId;
    private OrderEntryTelemetryManager m_telemetry;
    private boolean m_sameRecord;
    private boolean m_childNavigation;
    private boolean m_simplifiedMode;

    public OrderSubscriptionLogic(OrderSubscribeHolder holder, IBaseOrderEditProvider provider) {
        super(holder);
        setProvider(provider);
    }

    /**
     * The accounts an order may be placed for: the user's accounts and allocation entries, less
     * those still pending; the selected account when none are known.
     */
    public static List<Account> generateAccountsList(OrderRulesResponse rules) {
        List<Account> result = new ArrayList<>();
        AllocationDataHolder holder = Control.instance().allocatDataHolder();
        if (holder != null) {
            for (Account account : holder.accounts()) {
                if (account != null && !account.isPending() && !Account.isNullOrHint(account)) {
                    result.add(account);
                }
            }
        }
        if (result.isEmpty()) {
            Account selected = Control.instance().account();
            if (selected != null) {
                result.add(selected);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ subscribe

    @Override
    public void subscribe() {
        super.subscribe();
        m_accountData.subscribeManaged();
        requestPriceCapPreset();
    }

    @Override
    public void unsubscribe() {
        m_accountData.unsubscribeManaged();
        Control.instance().removeCommand(m_priceCapReqId);
        m_priceCapReqId = null;
        super.unsubscribe();
    }

    /** The screen reopened on the record it showed before (entered values stay). */
    public void sameRecord(boolean sameRecord) {
        m_sameRecord = sameRecord;
    }

    public boolean sameRecord() {
        return m_sameRecord;
    }

    /** Set while the screen opens a screen of its own flow (it comes back to this order). */
    public void childNavigation(boolean childNavigation) {
        m_childNavigation = childNavigation;
    }

    public boolean childNavigation() {
        return m_childNavigation;
    }

    /** The screen shows the simplified (few fields) or the full order form. */
    public void setMode(boolean simplifiedMode) {
        m_simplifiedMode = simplifiedMode;
    }

    public boolean simplifiedMode() {
        return m_simplifiedMode;
    }

    /** Asks for the record's data again (e.g. the account changed). */
    public void reSubscribeMarketData() {
        Control.instance().requestAdditiveMktData(record());
    }

    /** The record's position and market value belong to the account: asked again for the selected one. */
    public void resubscribePositionAndMarketValueData() {
        reSubscribeMarketData();
    }

    public void closeOrderPreview() {
        IBaseOrderEditProvider provider = provider();
        if (provider != null) {
            provider.collapseOrderPreview();
        }
    }

    // ------------------------------------------------------------------ account values

    private void onAccountValue(ConidEx conidEx, String type, String text, String text2, AccountAnnotateData annotateData) {
        if (conidEx.conid() == AccountDataMktWrapper.BUYING_POWER_2_FORMATTED.conid()) {
            m_buyingPower = text;
            runInUI(this::showBuyingPower);
        } else if (conidEx.conid() == AccountDataMktWrapper.CASH_2_FORMATTED.conid()) {
            m_cashBalance = text;
            runInUI(this::showBuyingPower);
        } else if (conidEx.conid() == AccountDataMktWrapper.FUNDS_ON_HOLD_2.conid()) {
            m_fundsOnHold = text;
            m_fundsOnHoldAnnotation = annotateData;
            runInUI(this::showFundsOnHold);
        }
    }

    /** The account's buying power (available funds for cash accounts) as last received; null before. */
    public String buyingPowerAvailableFunds() {
        return m_buyingPower;
    }

    public OrderAccountRelatedData accountRelatedData() {
        return new OrderAccountRelatedData(false, m_buyingPower, m_cashBalance, null, false);
    }

    /** Shows the account's buying power / available funds on the screen. */
    public void showBuyingPower() {
        IBaseOrderEditProvider provider = provider();
        if (provider instanceof BaseOrderEditProvider) {
            ((BaseOrderEditProvider) provider).setBuyingPowerAvailableFunds(accountRelatedData());
        }
    }

    /** Shows the account's funds on hold (and the server's note about them) on the screen. */
    public void showFundsOnHold() {
        IBaseOrderEditProvider provider = provider();
        if (provider != null) {
            provider.setFundsOnHold(m_fundsOnHold, m_fundsOnHoldAnnotation);
        }
    }

    // ------------------------------------------------------------------ price cap

    /** The saved price cap preset as last received; null before it arrived. */
    public PriceCapGetPresetResponse priceCapPreset() {
        return m_priceCapPreset;
    }

    /** The price cap this order goes with: the one the user set for it, else the saved preset's. */
    public PriceCapData priceCapData() {
        PriceCapData data = m_priceCapData;
        if (data == null && m_priceCapPreset != null) {
            data = m_priceCapPreset.priceCapData();
        }
        return data;
    }

    private BaseMessage priceCapMessage(String subType) {
        BaseMessage message = new BasePriceCapMessage() {}.add(FixTags.SUBMSG_TYPE, subType);
        Account account = account();
        if (account != null) {
            message.add(FixTags.ACCOUNT, account.accountOrAllocId());
        }
        return message;
    }

    /** Asks for the account's saved price cap preset. */
    public void requestPriceCapPreset() {
        Control.instance().removeCommand(m_priceCapReqId);
        m_priceCapReqId = Control.instance().sendMessage(priceCapMessage("g"), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy message) {
                m_priceCapPreset = PriceCapGetPresetResponse.parse(message);
                runInUI(() -> {
                    IBaseOrderEditProvider provider = provider();
                    if (provider != null) {
                        provider.updateMainOrderFromOrderData();
                    }
                });
            }

            @Override
            public void fail(String text) {
                logger().err(".requestPriceCapPreset failed: " + text);
            }
        });
    }

    /** Saves the price cap as the account's preset. */
    public void savePriceCapPreset(final PriceCapData priceCapData) {
        BaseMessage message = priceCapMessage("s").add(FixTags.JSON_PAYLOAD, priceCapData.toJson().toString());
        Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                m_priceCapPreset = PriceCapGetPresetResponse.parse(answer);
            }

            @Override
            public void fail(String text) {
                logger().err(".savePriceCapPreset failed: " + text);
                orderSubscription().setMessageState(text);
            }
        });
    }

    /**
     * The order goes with this price cap: the order rules (which depend on it) are loaded again.
     *
     * @param saved true when the cap was also saved as the preset.
     */
    public void obtainOrderRulesWithPriceCap(PriceCapData priceCapData, boolean saved) {
        m_priceCapData = priceCapData;
        logger().log(".obtainOrderRulesWithPriceCap " + priceCapData + " saved=" + saved, true);
        Record record = record();
        if (record != null) {
            subscribeOrderRules(record, side(), OrderRulesType.INITIAL);
        }
    }

    // ------------------------------------------------------------------ telemetry

    /** Starts the telemetry of this order entry. */
    public void initTelemetryDataHolder(SecType secType, boolean isBuy, boolean isClose) {
        m_telemetry = new OrderEntryTelemetryManager(secType != null ? secType.key() : null, isBuy, isClose);
    }

    public OrderEntryTelemetryManager telemetry() {
        return m_telemetry;
    }

    public void onLimitChanged(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        if (m_telemetry != null) {
            m_telemetry.onLimitChanged(touchedBy);
        }
    }

    public void onSizeChanged(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        if (m_telemetry != null) {
            m_telemetry.onSizeChanged(touchedBy);
        }
    }

    /** The order was placed: the entry's telemetry is sent (once). */
    @Override
    public void onOrderPlaced(CreateOrderRequest request, Long orderId, String text) {
        super.onOrderPlaced(request, orderId, text);
        OrderEntryTelemetryManager telemetry = m_telemetry;
        if (telemetry != null) {
            m_telemetry = null;
            telemetry.report(true);
        }
    }
}
