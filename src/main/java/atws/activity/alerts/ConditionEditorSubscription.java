/*
 * Holds condition-editor state across activity instances under the CONDITION_EDITOR key. Its
 * accessors and setters forward to a ConditionEditorSubscriptionLogic bound to the current
 * IConditionEditProvider, which setProvider replaces when a new activity attaches. Subscribe and
 * unsubscribe do nothing, since no data stream is opened here.
 */
package atws.activity.alerts;

import atws.app.SubscriptionMgr;
import atws.shared.activity.alerts.ConditionEditorSubscriptionLogic;
import atws.shared.activity.alerts.IConditionEditProvider;
import atws.shared.activity.alerts.IConditionEditorSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

import control.PriceRule;

public class ConditionEditorSubscription extends StatefullSubscription implements IConditionEditorSubscription {

    /**
     * Created once in the constructor; every accessor below reads from it.
     */
    public final ConditionEditorSubscriptionLogic m_logic;

    public ConditionEditorSubscription(BaseSubscription.SubscriptionKey key, IConditionEditProvider provider) {
        super(key);
        // Registration happens before the logic is created, so the subscription is already
        // locatable by its key.
        SubscriptionMgr.setSubscription(this);
        m_logic = new ConditionEditorSubscriptionLogic(this, provider);
    }

    /**
     * ConditionEditActivity uses this step to build its price adapter for the current price value.
     */
    public double getStepForPrice(double price) {
        return m_logic.getStepForPrice(price);
    }

    public void setPercentIfNull(int percent) {
        m_logic.setPercentIfNull(percent);
    }

    public void setConidExchIfNull(String conid, String exch, String contractDetails) {
        m_logic.setConidExchIfNull(conid, exch, contractDetails);
    }

    @Override
    public void selectedContract(ContractSelectedParcelable contractSelectedParcelable) {
        m_logic.selectedContract(contractSelectedParcelable);
    }

    @Override
    public void showMessage(String msg) {
        m_logic.showMessage(msg);
    }

    /**
     * Lets a recreated activity take over the logic's callbacks while the stored values stay in
     * place.
     */
    public void setProvider(IConditionEditProvider provider) {
        m_logic.setProvider(provider);
    }

    /**
     * Intentionally empty: the editor keeps only local state, so there is nothing to start or
     * stop.
     */
    @Override
    public void onSubscribe() {}

    @Override
    public void onUnsubscribe() {}

    public boolean priceRulesProcessed() {
        return m_logic.priceRulesProcessed();
    }

    public PriceRule priceRule() {
        return m_logic.priceRule();
    }

    public int percent() {
        return m_logic.percent();
    }

    public String conidExch() {
        return m_logic.conidExch();
    }

    public double priceValue() {
        return m_logic.priceValue();
    }

    public String contractDetails() {
        return m_logic.contractDetails();
    }
}
