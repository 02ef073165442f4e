/*
 * Queues wizard messages in a list guarded by a lock on that list, and shows them one AlertDialog
 * at a time. Each dialog's dismiss listener calls updateShownWizard again, so the queue drains in
 * order on that activity. m_showing and m_shownOn mark the open dialog and the activity it belongs
 * to.
 */
package atws.shared.app;

import android.app.Activity;
import android.app.AlertDialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.notification.IAsyncWizardHandler;

import java.util.LinkedList;

import notify.AsyncWizardMessage;

/**
 * Shows the server's wizard messages (multi-step notices) on the current screen, one dialog per
 * message, in arrival order.
 */
public class AsyncWizardHandler implements IAsyncWizardHandler {
    private final ILoginSubscription m_subscription;
    private final LinkedList<AsyncWizardMessage> m_pending = new LinkedList<>();
    private boolean m_showing;
    private Activity m_shownOn;

    public AsyncWizardHandler(ILoginSubscription subscription) {
        m_subscription = subscription;
    }

    @Override
    public void asyncWizardNotify(AsyncWizardMessage msg) {
        synchronized (m_pending) {
            m_pending.add(msg);
        }
        final Activity activity = m_subscription != null ? m_subscription.activity() : null;
        if (activity != null) {
            activity.runOnUiThread(() -> updateShownWizard(activity));
        }
    }

    @Override
    public void updateShownWizard(final Activity activity) {
        // A dialog counts as open only while its activity is neither finishing nor destroyed. If
        // that activity is gone, another activity may take the next message even though m_showing
        // is still true.
        if ((m_showing && m_shownOn != null && !m_shownOn.isFinishing() && !m_shownOn.isDestroyed())
                || activity == null || activity.isFinishing()) {
            return;
        }
        final AsyncWizardMessage msg;
        synchronized (m_pending) {
            msg = m_pending.poll();
        }
        if (msg == null) {
            return;
        }
        m_showing = true;
        m_shownOn = activity;
        new AlertDialog.Builder(activity)
                .setTitle(msg.title())
                .setMessage(msg.text())
                .setPositiveButton(L.getString(R.string.OK), null)
                .setOnDismissListener(dialog -> {
                    // Only a dismiss on the activity last recorded clears the flags. If a later
                    // call moved m_shownOn to another activity, closing this old dialog leaves
                    // that state alone.
                    if (m_shownOn == activity) {
                        m_showing = false;
                        m_shownOn = null;
                    }
                    updateShownWizard(activity);
                })
                .show();
    }
}
