package atws.shared.activity.alerts;

import android.content.Intent;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import contract.ContractInfo;

import control.Control;
import control.PriceRule;

import orders.IOrderRulesProcessor;
import orders.OrderRulesResponse;

import utils.S;

/**
 * State of the alert condition editor, kept by its subscription so it outlives the screen: the
 * contract of the condition ("conid@exchange" and its description), the percent and the price the
 * editor starts from, and the contract's price rule (asked from the server as order rules; the
 * screen's price editor is set up once it arrives, see IConditionEditProvider.processPriceRules).
 */
public class ConditionEditorSubscriptionLogic {
    private final StatefullSubscription m_subscription;
    private final StatefullSubscription.SyncMessageState m_messageState;
    private volatile IConditionEditProvider m_provider;
    private String m_conidExch;
    private String m_contractDetails;
    private Integer m_percent;
    private double m_priceValue;
    private volatile PriceRule m_priceRule;
    private volatile double m_priceIncrement;
    private volatile boolean m_priceRulesProcessed;
    private String m_rulesRequestId;

    public ConditionEditorSubscriptionLogic(StatefullSubscription subscription, IConditionEditProvider provider) {
        m_subscription = subscription;
        m_messageState = subscription.new SyncMessageState();
        m_provider = provider;
        m_priceValue = initialPrice(provider.getIntent());
    }

    /** The value of the edited condition as a price; 0 when it is none. */
    private static double initialPrice(Intent intent) {
        ConditionInfoParcelableWrapper wrapper = intent != null ? intent.getParcelableExtra("atws.activity.alerts.Condition") : null;
        String value = wrapper != null ? wrapper.conditionInfo().value() : null;
        try {
            return BaseUtils.isNotNull(value) ? Double.parseDouble(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Text describing the condition's contract: the symbol and the descriptions that are given,
     * e.g. "ES MAR 24 CME".
     */
    public static String getAlertContractDetails(String symbol, String description1, String description2) {
        StringBuilder text = new StringBuilder(BaseUtils.notNull(symbol).trim());
        for (String part : new String[] {description1, description2}) {
            if (BaseUtils.isNotNull(part) && BaseUtils.isNotNull(part.trim())) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }

    public void setProvider(IConditionEditProvider provider) {
        m_provider = provider;
    }

    public IConditionEditProvider provider() {
        return m_provider;
    }

    public void showMessage(String message) {
        m_messageState.showMessage(message);
    }

    // ---- contract ----

    public String conidExch() {
        return m_conidExch;
    }

    public String contractDetails() {
        return m_contractDetails;
    }

    /**
     * Sets the contract unless one is set already (the editor was re-created); the contract's
     * price rule is then asked for.
     *
     * @param conid the contract id, or the whole "conid@exchange" when exch is null
     */
    public void setConidExchIfNull(String conid, String exch, String contractDetails) {
        if (m_conidExch != null || BaseUtils.isNull(conid)) {
            return;
        }
        m_conidExch = BaseUtils.isNotNull(exch) ? conid + "@" + exch : conid;
        m_contractDetails = contractDetails;
        requestPriceRules();
    }

    /**
     * The user chose another contract (contract search): it becomes the condition's contract and
     * its price rule is asked for.
     */
    public void selectedContract(ContractSelectedParcelable selected) {
        ContractInfo info = selected != null ? selected.contractInfo() : null;
        if (info == null || info.conidEx() == null) {
            return;
        }
        m_conidExch = info.conidEx().conIdExchange();
        m_contractDetails = getAlertContractDetails(info.symbol(), info.description1(), info.description2());
        m_priceRulesProcessed = false;
        m_priceRule = null;
        m_priceIncrement = 0;
        requestPriceRules();
    }

    // ---- percent and price ----

    public int percent() {
        return m_percent != null ? m_percent : 0;
    }

    public void setPercentIfNull(int percent) {
        if (m_percent == null) {
            m_percent = percent;
        }
    }

    public double priceValue() {
        return m_priceValue;
    }

    public void priceValue(double priceValue) {
        m_priceValue = priceValue;
    }

    public boolean priceRulesProcessed() {
        return m_priceRulesProcessed;
    }

    /** The contract's price rule; a 2-decimals rule until the server's arrives. */
    public PriceRule priceRule() {
        PriceRule rule = m_priceRule;
        return rule != null ? rule : new PriceRule(2, false);
    }

    /** The step of the price editor around the price: the contract's price increment. */
    public double getStepForPrice(double price) {
        if (m_priceIncrement > 0) {
            return m_priceIncrement;
        }
        return Math.pow(10, -priceRule().decimals());
    }

    private void requestPriceRules() {
        final String conidExch = m_conidExch;
        if (conidExch == null || conidExch.startsWith("*")) {
            return;
        }
        if (m_rulesRequestId != null) {
            Control.instance().removeCommand(m_rulesRequestId);
        }
        m_rulesRequestId = Control.instance().requestRules(conidExch, 'B', null, new IOrderRulesProcessor() {
            @Override
            public void onOrderRules(OrderRulesResponse rules) {
                if (!conidExch.equals(m_conidExch)) {
                    return;
                }
                m_priceRule = rules.getPriceRule();
                m_priceIncrement = rules.priceIncrement();
                m_priceRulesProcessed = true;
                m_subscription.tryToRunInUI(() -> {
                    IConditionEditProvider provider = m_provider;
                    if (provider != null) {
                        provider.processPriceRules();
                    }
                });
            }

            @Override
            public void fail(String error) {
                S.err("condition editor: price rules of " + conidExch + " failed: " + error);
                showMessage(L.getString(R.string.FAILED_TO_GET_PRICE_RULES));
            }
        });
    }
}
