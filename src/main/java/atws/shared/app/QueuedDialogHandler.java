package atws.shared.app;

import android.app.Activity;
import android.app.Dialog;

import java.util.LinkedList;

/**
 * Shows queued server notifications one at a time in a dialog on the current screen. A notification
 * stays queued until the user answers it (done), so a screen change (dismissShown) shows it again on
 * the next screen (showNext).
 *
 * @param <M> the notification
 */
abstract class QueuedDialogHandler<M> {
    private final ILoginSubscription m_subscription;
    private final LinkedList<M> m_pending = new LinkedList<>();
    private Dialog m_dialog;
    private Activity m_dialogOwner;
    /** The screen in front that last asked for the queue (showNext), until it goes (dismissShown). */
    private Activity m_front;

    QueuedDialogHandler(ILoginSubscription subscription) {
        m_subscription = subscription;
    }

    /** The dialog for msg; its answers call {@link #done}. */
    abstract Dialog createDialog(Activity act, M msg);

    /** Queues msg and shows it on the login subscription's screen, else the one in front, if nothing is shown there. */
    final void enqueue(M msg) {
        synchronized (m_pending) {
            m_pending.add(msg);
        }
        final Activity bound = m_subscription != null ? m_subscription.activity() : null;
        final Activity activity = bound != null ? bound : m_front;
        if (activity != null) {
            activity.runOnUiThread(() -> showNext(activity));
        }
    }

    /** Drops every queued notification and the shown dialog. */
    final void clearQueue() {
        synchronized (m_pending) {
            m_pending.clear();
        }
        Activity owner = m_dialogOwner;
        if (owner != null) {
            owner.runOnUiThread(() -> dismissShown(owner));
        }
    }

    /** Shows the first queued notification on act unless a dialog is already shown. */
    final void showNext(Activity act) {
        if (act != null) {
            m_front = act;
        }
        if (m_dialog != null && m_dialog.isShowing() || act == null || act.isFinishing()) {
            return;
        }
        final M msg;
        synchronized (m_pending) {
            msg = m_pending.peek();
        }
        if (msg == null) {
            return;
        }
        m_dialogOwner = act;
        m_dialog = createDialog(act, msg);
        m_dialog.show();
    }

    /** msg was answered: it leaves the queue and the next one is shown on act. */
    final void done(Activity act, M msg) {
        synchronized (m_pending) {
            m_pending.remove(msg);
        }
        m_dialog = null;
        m_dialogOwner = null;
        showNext(act);
    }

    /** Dismisses the shown dialog if act (or any screen, for null) shows it; it stays queued. */
    final void dismissShown(Activity act) {
        if (act == m_front) {
            m_front = null;
        }
        if (m_dialog != null && (act == null || act == m_dialogOwner)) {
            m_dialog.dismiss();
            m_dialog = null;
            m_dialogOwner = null;
        }
    }

    final Dialog dialog() {
        return m_dialog;
    }
}
