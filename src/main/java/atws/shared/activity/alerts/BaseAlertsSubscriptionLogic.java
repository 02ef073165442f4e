package atws.shared.activity.alerts;

import android.app.Activity;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

/**
 * Logic shared by the alert screens' subscriptions (alerts list, alert editor): user messages
 * and the confirmation asked before an alert is deleted.
 */
public class BaseAlertsSubscriptionLogic {
    public final StatefullSubscription m_subscription;
    public final StatefullSubscription.SyncMessageState m_messageState;

    /**
     * Called from the subscription's field initializer, before the subscription's own fields are
     * set: only the passed subscription is used.
     */
    public BaseAlertsSubscriptionLogic(StatefullSubscription subscription) {
        m_subscription = subscription;
        m_messageState = subscription.new SyncMessageState();
    }

    public StatefullSubscription subscription() {
        return m_subscription;
    }

    /** @return the activity bound to the subscription; null when none */
    public Activity activity() {
        return m_subscription.activity();
    }

    /** Message with an OK button; it may be shown from any thread. */
    public StatefullSubscription.SyncMessageState messageState() {
        return m_messageState;
    }

    /**
     * Shows the message to the user (on the UI thread, also after the screen is re-created).
     *
     * @param details shown on the next line when not empty; null for none
     */
    public void showMessage(String message, String details) {
        m_messageState.showMessage(BaseUtils.isNotNull(details) ? message + "\n" + details : message);
    }

    /**
     * Asks the user to confirm deleting an alert. The question stays the subscription's state
     * until answered, so it is shown again when the screen is re-created; onOk deletes the alert.
     */
    public abstract class DeleteConfirmationState extends StatefullSubscription.ConfirmationState {
        private Long m_alertId;
        private boolean m_closeScreenOnDelete;

        public DeleteConfirmationState() {
            m_subscription.super(R.string.DELETE, R.string.CANCEL);
        }

        /**
         * @param alertId             the alert to delete
         * @param closeScreenOnDelete true when the screen showing the alert closes once it is deleted
         */
        public void confirmDelete(Long alertId, boolean closeScreenOnDelete) {
            m_alertId = alertId;
            m_closeScreenOnDelete = closeScreenOnDelete;
            showMessage(L.getString(R.string.ARE_YOU_SURE_TO_DELETE_ALERT));
        }

        public Long alertId() {
            return m_alertId;
        }

        public boolean closeScreenOnDelete() {
            return m_closeScreenOnDelete;
        }

        @Override
        public void onCancel() {
            m_alertId = null;
        }
    }
}
