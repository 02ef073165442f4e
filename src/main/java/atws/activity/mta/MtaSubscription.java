/*
 * Alert-editor subscription for the MTA screen that hands nearly every call to an
 * MtaSubscriptionLogic. createLogic supplies that logic type, and the constructor keeps the result
 * of logic() in a typed field. Subscribe, unsubscribe, section expand state, contract selection,
 * saving and the future rollover dialog all pass straight through to that field. resubscribe is
 * the only method that does work of its own: it reads the current state before the inherited
 * resubscribe runs and then gives that state to the logic.
 */
package atws.activity.mta;

import alerts.AlertInfo;

import android.app.Dialog;

import atws.activity.alerts.AlertEditorSubscription;
import atws.shared.activity.alerts.BaseAlertsSubscriptionLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.mta.IMtaSubscription;
import atws.shared.activity.mta.MtaSubscriptionLogic;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

public class MtaSubscription extends AlertEditorSubscription implements IMtaSubscription {

    /**
     * Holds the same object that logic() returns, typed as MtaSubscriptionLogic so the delegating
     * methods need no cast.
     */
    public final MtaSubscriptionLogic m_logic;

    public MtaSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);

        // The cast works only if logic() returns an MtaSubscriptionLogic, such as the one
        // createLogic builds. Any other type throws ClassCastException while the object is being
        // constructed.
        m_logic = (MtaSubscriptionLogic) logic();
    }

    @Override
    public BaseAlertsSubscriptionLogic createLogic(StatefullSubscription subscription) {
        return new MtaSubscriptionLogic(subscription);
    }

    @Override
    public AlertInfo getOrCreateSavedInfo() {
        return m_logic.getOrCreateSavedInfo();
    }

    @Override
    public void onSubscribe() {
        m_logic.subscribe();
    }


    @Override
    public void onUnsubscribe() {
        m_logic.unsubscribe();
    }

    @Override
    public void resubscribe() {
        // The state is read before super.resubscribe() runs, so the logic receives the state as it
        // was before that call.
        AbstractState currentState = currentState();
        super.resubscribe();
        m_logic.resubscribe(currentState);
    }

    @Override
    public Boolean getSectionState(int sectionType) {
        return m_logic.getSectionState(sectionType);
    }

    @Override
    public void setSectionState(int sectionType, Boolean state) {
        m_logic.setSectionState(sectionType, state);
    }

    @Override
    public boolean subscribeWhenNotLoggedin() {
        // Returning false means the subscription is not kept while the user is logged out.
        return false;
    }

    @Override
    public void selectedContract(ContractSelectedParcelable parcelable) {
        m_logic.selectedContract(parcelable);
    }

    @Override
    public void saveAlert(boolean showMessageAfterUpdate, Runnable onAfterSave) {
        m_logic.saveAlert(showMessageAfterUpdate, onAfterSave);
    }

    @Override
    public void showFutRolDlg() {
        m_logic.showFutRolDlg();
    }

    @Override
    public Dialog futureRolloverDialog() {
        return m_logic.futureRolloverDialog();
    }
}
