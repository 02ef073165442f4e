package atws.shared.activity.alerts;

import alerts.AlertDetails;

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

    // ---- alert requests: delete, activate/deactivate ----

    private DeleteConfirmationState m_deleteConfirmationState;

    /**
     * The question asked before deleting an alert; its OK deletes the alert at the server (see
     * deleteAlert).
     */
    public DeleteConfirmationState confirmDeleteState() {
        if (m_deleteConfirmationState == null) {
            m_deleteConfirmationState = new DeleteConfirmationState() {
                @Override
                public void onOk() {
                    Long alertId = alertId();
                    if (alertId != null) {
                        deleteAlert(alertId, closeScreenOnDelete());
                    }
                }
            };
        }
        return m_deleteConfirmationState;
    }

    /**
     * Deletes the alert at the server; once deleted, onAlertDeleted runs (on the UI thread) and
     * the bound screen is closed when closeScreen. A failure is shown to the user.
     */
    public void deleteAlert(final Long alertId, final boolean closeScreen) {
        AlertDetails.delete(alertId, new AlertDetails.IResultListener() {
            @Override
            public void ok() {
                m_subscription.tryToRunInUI(() -> {
                    onAlertDeleted(alertId);
                    if (closeScreen) {
                        m_subscription.new FinishActivityState().startAction();
                    }
                });
            }

            @Override
            public void fail(String reason) {
                showMessage(L.getString(R.string.FAILED_TO_DELETE_ALERT), reason);
            }
        });
    }

    /**
     * Switches the alert on or off at the server; once done, onAlertActivated runs (on the UI
     * thread). A failure is shown to the user; with replaceOnFailure the screen's copy of the alert
     * is then replaced by the server's (onActivateFailed).
     */
    public void activateDeactivateAlert(final Long alertId, final boolean activate, final boolean replaceOnFailure) {
        if (alertId == null) {
            return;
        }
        AlertDetails.activate(alertId, activate, new AlertDetails.IResultListener() {
            @Override
            public void ok() {
                m_subscription.tryToRunInUI(() -> onAlertActivated(alertId, activate));
            }

            @Override
            public void fail(String reason) {
                showMessage(L.getString(activate ? R.string.FAILED_TO_ACTIVATE_ALERT : R.string.FAILED_TO_DEACTIVATE_ALERT), reason);
                if (replaceOnFailure) {
                    m_subscription.tryToRunInUI(() -> onActivateFailed(alertId));
                }
            }
        });
    }

    /** Called on the UI thread once the server deleted the alert; nothing by default. */
    public void onAlertDeleted(Long alertId) {
    }

    /** Called on the UI thread once the server switched the alert on or off; nothing by default. */
    public void onAlertActivated(Long alertId, boolean active) {
    }

    /** Called on the UI thread after a failed activation asked to replace the screen's copy. */
    public void onActivateFailed(Long alertId) {
    }
}
