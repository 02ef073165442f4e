/*
 * What an alerts list needs from its subscription: message sync state, delete confirmation state,
 * and toggling an alert's activation.
 */
package atws.shared.activity.alerts;

import atws.shared.activity.base.StatefullSubscription;

public interface IAlertsSubscription {
    StatefullSubscription.SyncMessageState messageState();

    BaseAlertsSubscriptionLogic.DeleteConfirmationState confirmDeleteState();

    void activateDeactivateAlert( Long id, boolean activate, boolean bExpires );
}
