/*
 * Calls from alert-editing logic back to its screen: condition selection, dialogs, finishing,
 * refreshing buttons and fields from an AlertInfo, and reporting submission.
 */
package atws.shared.activity.alerts;

import alerts.AlertInfo;

import android.content.Intent;

import atws.shared.activity.orders.IBaseEditProvider;

public interface IAlertEditProvider extends IBaseEditProvider {
    void showConditionSelect( String exchange );

    IAlertEditBaseSubscription getTheSubscription();

    void finish();

    void showDialog( int dialogId );

    void alertSubmitted();

    void checkButtons();

    void updateFromAlertInfo( AlertInfo alertInfo );

    Intent getIntent();
}
