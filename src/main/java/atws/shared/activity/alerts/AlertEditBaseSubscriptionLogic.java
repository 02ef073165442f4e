/*
 * Routes subscription callbacks to the current activity when it implements IAlertEditProvider, and
 * supplies the editor logic with one AlertDetails request object and the dialog id and title used
 * when saving fails.
 */
package atws.shared.activity.alerts;

import alerts.AlertDetails;
import alerts.AlertInfo;

import android.app.Activity;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;

public class AlertEditBaseSubscriptionLogic extends AlertEditorSubscriptionLogic {

    /**
     * Created once for each instance and returned by every alertDetRequest call, so callers share
     * the same request.
     */
    public final AlertDetails m_alertDetailsRequest = new AlertDetails();

    public AlertEditBaseSubscriptionLogic(StatefullSubscription subscription) {
        super(subscription);
    }

    /**
     * Forwards only when the current activity is an IAlertEditProvider. onAlertSubmitted applies
     * the same check.
     */
    @Override
    public void updateFromAlertInfo(final AlertInfo alertInfo) {
        final Activity activity = activity();
        if (activity != null && activity instanceof IAlertEditProvider) {
            ((IAlertEditProvider) activity).updateFromAlertInfo(alertInfo);
        }
    }

    @Override
    public void onAlertSubmitted() {
        final Activity activity = activity();
        // instanceof is false for a null activity, so no separate null test is needed.
        if (activity instanceof IAlertEditProvider) {
            ((IAlertEditProvider) activity).alertSubmitted();
        }
    }

    @Override
    public AlertDetails alertDetRequest() {
        return m_alertDetailsRequest;
    }

    @Override
    public int failedAlertDlgId() {
        return 59;
    }

    @Override
    public int failedAlertTitleRes() {
        return R.string.FAILED_TO_SAVE_ALERT;
    }
}
