/*
 * Alert-editor subscription calls for creating, activating or deactivating alerts, showing
 * messages, delete confirmation and choosing a condition, on top of saved-state access.
 */
package atws.shared.activity.alerts;

import alerts.AlertInfo;

public interface IAlertEditBaseSubscription extends IAlertEditorSubscription {

    void createActivateAlert( boolean create_, AlertInfo alertInfo, boolean isActive, Boolean conditionTrigerMethodChanged, Runnable r );

    void activateDeactivateAlert( Long id, boolean activate, boolean bExpires );

    void showMessage( String alertId );

    BaseAlertsSubscriptionLogic.DeleteConfirmationState confirmDeleteState();

    void selectCondition( String mkt );
}
