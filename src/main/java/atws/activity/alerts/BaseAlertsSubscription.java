/*
 * Base for alert subscriptions. It owns a BaseAlertsSubscriptionLogic produced by the subclass's
 * createLogic and forwards message state, delete-confirmation state, activate/deactivate requests
 * and messages to it.
 */
package atws.activity.alerts;

import atws.shared.activity.alerts.BaseAlertsSubscriptionLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

public abstract class BaseAlertsSubscription extends StatefullSubscription {
    /**
     * The initializer runs inside the constructor before any subclass field is set, so createLogic
     * may use only its argument.
     */
    public final BaseAlertsSubscriptionLogic m_logic = createLogic(this);

    public abstract BaseAlertsSubscriptionLogic createLogic(StatefullSubscription s);

    public StatefullSubscription.SyncMessageState messageState() {
        return m_logic.messageState();
    }

    public BaseAlertsSubscriptionLogic.DeleteConfirmationState confirmDeleteState() {
        return m_logic.confirmDeleteState();
    }

    public BaseAlertsSubscription(BaseSubscription.SubscriptionKey key) {
        // The single-argument form always passes true for subscribeDwl.
        this(key, true);
    }

    public BaseAlertsSubscription(BaseSubscription.SubscriptionKey key, boolean subscribeDwl) {
        super(key, subscribeDwl);
    }

    public void activateDeactivateAlert(Long id, boolean isActivate, boolean replaceOnFailure) {
        m_logic.activateDeactivateAlert(id, isActivate, replaceOnFailure);
    }
    
    public void showMessage(String msg) {
        // The second argument is always null here.
        m_logic.showMessage(msg, null);
    }

    public BaseAlertsSubscriptionLogic logic() {
        return m_logic;
    }
    
}
