/*
 * Base subscription for alert editors. It forwards each alert operation, including subscribe and
 * unsubscribe, to one AlertEditorSubscriptionLogic. The constructor casts logic() to that type, so
 * a subclass whose logic() returns anything else fails with a ClassCastException at construction.
 * The one-argument constructor creates a global subscription.
 */
package atws.activity.alerts;

import alerts.AlertInfo;

import atws.shared.activity.alerts.AlertEditorSubscriptionLogic;
import atws.shared.activity.alerts.AlertEntryDataHolder;
import atws.shared.activity.alerts.IAlertEditorSubscription;
import atws.shared.activity.base.BaseSubscription;

import java.util.List;

public abstract class AlertEditorSubscription
        extends BaseAlertsSubscription
        implements IAlertEditorSubscription {
    /**
     * Set once in the constructor from the parent's logic().
     */
    public AlertEditorSubscriptionLogic m_logic;

    public boolean[] alertChangedFlags() {
        return m_logic.alertChangedFlags();
    }

    public AlertInfo lastInfo() {
        return m_logic.lastInfo();
    }

    public AlertInfo savedInstance() {
        return m_logic.savedInstance();
    }

    public void clearSavedData() {
        m_logic.clearSavedData();
    }

    public void saveData(AlertEntryDataHolder holder) {
        m_logic.saveData(holder);
    }

    public void onSubscribe() {
        // Subscribing and unsubscribing map directly to the logic's subscribe and unsubscribe.
        m_logic.subscribe();
    }

    public void onUnsubscribe() {
        m_logic.unsubscribe();
    }

    public List conditionChangedFlags() {
        return m_logic.conditionChangedFlags();
    }

    public void alertId(Long alertId) {
        m_logic.alertId(alertId);
    }

    public void createActivateAlert(boolean noConfirm, AlertInfo finalAlertInfo, boolean updateOnly, Boolean activate, Runnable afterSave) {
        m_logic.createActivateAlert(noConfirm, finalAlertInfo, updateOnly, activate, afterSave);
    }

    public void selectCondition(String selectOrderIdParam) {
        m_logic.selectCondition(selectOrderIdParam);
    }

    public AlertEditorSubscription(BaseSubscription.SubscriptionKey key) {
        // Defaults isGlobal to true.
        this(key, true);
    }

    public AlertEditorSubscription(BaseSubscription.SubscriptionKey key, boolean isGlobal) {
        super(key, isGlobal);
        m_logic = (AlertEditorSubscriptionLogic) logic();
    }

    /**
     * We subscribe alerts when user is logged in.
     */
    @Override
    public boolean subscribeWhenNotLoggedin() {
        return false;
    }
}
