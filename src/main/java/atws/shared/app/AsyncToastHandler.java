/*
 * Keeps incoming toast messages in a list guarded by a lock on that list, and shows them as long
 * toasts on an activity. asyncToastNotify queues the message and then posts updateShownToast to
 * the UI thread of the login subscription's activity, if there is one. updateShownToast empties
 * the whole queue. Messages that arrived with no activity wait for a later call.
 */
package atws.shared.app;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.notification.IAsyncToastHandler;

import java.util.LinkedList;

import notify.AsyncToastMessage;

/**
 * Shows the server's toast messages on the current screen; toasts that arrive while no screen may
 * show them wait for the next updateShownToast.
 */
public class AsyncToastHandler implements IAsyncToastHandler {
    private final ILoginSubscription m_subscription;
    private final LinkedList<AsyncToastMessage> m_pending = new LinkedList<>();

    public AsyncToastHandler(ILoginSubscription subscription) {
        m_subscription = subscription;
    }

    @Override
    public void asyncToastNotify(AsyncToastMessage msg) {
        synchronized (m_pending) {
            m_pending.add(msg);
        }
        final Activity activity = m_subscription != null ? m_subscription.activity() : null;
        if (activity != null) {
            activity.runOnUiThread(() -> updateShownToast(activity));
        }
    }

    @Override
    public void clear() {
        synchronized (m_pending) {
            m_pending.clear();
        }
    }

    @Override
    public void updateShownToast(Activity activity) {
        // A missing or finishing activity leaves the queue untouched, so the messages show on a
        // later call.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        while (true) {
            AsyncToastMessage msg;
            synchronized (m_pending) {
                // Only the poll holds the lock, so the toast is made without it. An empty queue
                // gives null and ends the loop.
                msg = m_pending.poll();
            }
            if (msg == null) {
                return;
            }
            Toast.makeText(activity, msg.text(), Toast.LENGTH_LONG).show();
        }
    }
}
