/*
 * Holds the alert table model for the alerts list. On subscribe and unsubscribe it starts and
 * stops the model's data flow. On cleanup it destroys the model before the base cleanup runs. Its
 * bind hooks attach the fragment's table before binding and detach it after unbinding. It
 * registers itself with SubscriptionMgr as soon as it is constructed.
 */
package atws.activity.alerts;

import atws.activity.base.IBaseFragment;
import atws.app.SubscriptionMgr;
import atws.shared.activity.alerts.AlertsTableModel;
import atws.shared.activity.alerts.BaseAlertsSubscriptionLogic;
import atws.shared.activity.alerts.IAlertsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

import utils.S;

public class AlertsSubscription extends BaseAlertsSubscription implements IAlertsSubscription {

    /**
     * Assigned only after super(key) and registration have run.
     */
    public AlertsTableModel m_model;

    public AlertsSubscription(AlertsTableModel model, BaseSubscription.SubscriptionKey key) {
        super(key);
        SubscriptionMgr.setSubscription(this);
        m_model = model;
    }

    @Override
    public BaseAlertsSubscriptionLogic createLogic(StatefullSubscription subscription) {
        // Invoked from the base class field initializer during super(key), before m_model is
        // assigned, so it must not read m_model.
        return new BaseAlertsSubscriptionLogic(subscription);
    }

    @Override
    public void onSubscribe() {
        m_model.subscribeData();
        S.log("Alerts subscribed", true);
    }

    @Override
    public void onUnsubscribe() {
        m_model.unsubscribeData();
        S.log("Alerts unsubscribed", true);
    }

    @Override
    public void cleanup(IBaseFragment activeFragment) {
        // The model is destroyed before the inherited cleanup runs.
        m_model.destroy();
        super.cleanup(activeFragment);
    }

    /**
     * The fragment must be an AlertsListFragment, otherwise the cast throws.
     */
    @Override
    public void preBind(IBaseFragment fragment) {
        ((AlertsListFragment) fragment).bindTable();
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        ((AlertsListFragment) fragment).unbindTable();
    }

    public AlertsTableModel model() {
        return m_model;
    }

}
