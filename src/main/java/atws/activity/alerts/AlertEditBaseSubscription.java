/*
 * Subscription for the alert editor. It supplies AlertEditBaseSubscriptionLogic as its logic and
 * holds one navigate-away Runnable, which the edit screen sets, reads and clears.
 */
package atws.activity.alerts;

import atws.shared.activity.alerts.AlertEditBaseSubscriptionLogic;
import atws.shared.activity.alerts.BaseAlertsSubscriptionLogic;
import atws.shared.activity.alerts.IAlertEditBaseSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

/**
 * app side implementation of Alert subscription
 */
public class AlertEditBaseSubscription
        extends AlertEditorSubscription
        implements IAlertEditBaseSubscription {
    public AlertEditBaseSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    public BaseAlertsSubscriptionLogic createLogic(StatefullSubscription subscription) {
        // The parent constructor casts logic() to AlertEditorSubscriptionLogic, so the object
        // returned here must be of that type.
        return new AlertEditBaseSubscriptionLogic(subscription);
    }


    //------------------------------------------------------------------------------------------------------------------
    // Implementation

    public Runnable m_navigateAwayCallback;

    /**
     * Returns null when no navigation is pending.
     */
    public Runnable navigateAwayCallback() {
        return m_navigateAwayCallback;
    }

    public void navigateAwayCallback(Runnable navigateAwayCallback) {
        m_navigateAwayCallback = navigateAwayCallback;
    }
}
