/*
 * Stores each bulletin under the m_bulletins lock, then asks the login subscription's bound screen
 * to show the bulletin dialog on the UI thread. The list is also read through unreadCount and
 * bulletins, and the read flags are set through markAllRead.
 */
package atws.shared.bulletin;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import atws.shared.app.ILoginSubscription;
import atws.shared.interfaces.SharedFactory;

import java.util.ArrayList;
import java.util.List;

import notify.NotifyBulletinMessage;

/**
 * Keeps the exchange bulletins received in the session (newest first) with their read state. A
 * new bulletin pops up the bulletin dialog on the current screen unless that screen skips
 * bulletins (ISkipBulletinDisplay, e.g. login).
 */
public class BulletinsMessageHandler {
    /**
     * Used both to show the dialog and to find one already shown, so a second bulletin adds no
     * second dialog.
     */
    private static final String DIALOG_TAG = "bulletins";

    private final ILoginSubscription m_subscription;
    private final List<Bulletin> m_bulletins = new ArrayList<>();

    public BulletinsMessageHandler(ILoginSubscription subscription) {
        m_subscription = subscription;
    }

    public void bulletinNotify(NotifyBulletinMessage msg) {
        synchronized (m_bulletins) {
            // Index 0 keeps newest first: A then B gives [B, A].
            m_bulletins.add(0, new Bulletin(msg.id(), msg.title(), msg.text()));
        }
        // With no subscription or no bound screen, the bulletin is only stored.
        final Activity activity = m_subscription != null ? m_subscription.activity() : null;
        if (activity instanceof FragmentActivity && !(activity instanceof ISkipBulletinDisplay)) {
            // Fragment transactions must run on the UI thread.
            activity.runOnUiThread(() -> showDialog((FragmentActivity) activity));
        }
    }

    private static void showDialog(FragmentActivity activity) {
        // Showing after the state was saved would throw IllegalStateException, so the dialog is
        // skipped then.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()
                || activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        DialogFragment dialog = SharedFactory.getNotificationProvider().getBulletinFragmentDialog();
        dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    }

    public List<Bulletin> bulletins() {
        synchronized (m_bulletins) {
            // A copy lets callers iterate without holding the lock.
            return new ArrayList<>(m_bulletins);
        }
    }

    public boolean allBulletinsRead() {
        return unreadCount() == 0;
    }

    /**
     * Three bulletins with one read give 2.
     */
    public int unreadCount() {
        int count = 0;
        synchronized (m_bulletins) {
            for (Bulletin b : m_bulletins) {
                if (!b.read()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void markAllRead() {
        synchronized (m_bulletins) {
            for (Bulletin b : m_bulletins) {
                // Writes the field directly because the nested class is reachable here.
                b.m_read = true;
            }
        }
    }

    public void clear() {
        synchronized (m_bulletins) {
            m_bulletins.clear();
        }
    }

    /** One bulletin. */
    public static class Bulletin {
        private final String m_id;
        private final String m_title;
        private final String m_text;
        /**
         * Volatile so that read() sees flags set under the list lock without taking it.
         */
        private volatile boolean m_read;

        public Bulletin(String id, String title, String text) {
            m_id = id;
            m_title = title;
            m_text = text;
        }

        public String id() {
            return m_id;
        }

        public String title() {
            return m_title;
        }

        public String text() {
            return m_text;
        }

        public boolean read() {
            return m_read;
        }
    }
}
