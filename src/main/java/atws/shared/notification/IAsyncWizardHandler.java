/*
 * Async wizard listener able to show its held wizard again on an activity.
 */
package atws.shared.notification;

import android.app.Activity;

import notify.IAsyncWizardListener;

public interface IAsyncWizardHandler extends IAsyncWizardListener {
    void updateShownWizard(Activity activity);
}
