package atws.shared.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.notification.IAsyncMessageHandler;

import java.util.LinkedList;

import notify.AsyncNotifyMessage;

/**
 * Shows the server's asynchronous messages one at a time in a dialog on the current screen. A
 * message stays queued until the user confirms it, so a screen change (clearShownMsg) shows it again
 * on the next screen (updateShownMsg).
 */
public class AsyncMsgHandler implements IAsyncMessageHandler {
    private final ILoginSubscription m_subscription;
    private final LinkedList<AsyncNotifyMessage> m_pending = new LinkedList<>();
    private Dialog m_dialog;
    private Activity m_dialogOwner;

    public AsyncMsgHandler(ILoginSubscription subscription) {
        m_subscription = subscription;
    }

    @Override
    public void asyncNotify(AsyncNotifyMessage msg) {
        synchronized (m_pending) {
            m_pending.add(msg);
        }
        final Activity activity = m_subscription != null ? m_subscription.activity() : null;
        if (activity != null) {
            activity.runOnUiThread(() -> updateShownMsg(activity));
        }
    }

    @Override
    public void clear() {
        synchronized (m_pending) {
            m_pending.clear();
        }
        Activity owner = m_dialogOwner;
        if (owner != null) {
            owner.runOnUiThread(() -> clearShownMsg(owner));
        }
    }

    @Override
    public void updateShownMsg(final Activity act) {
        if (m_dialog != null && m_dialog.isShowing() || act == null || act.isFinishing()) {
            return;
        }
        final AsyncNotifyMessage msg;
        synchronized (m_pending) {
            msg = m_pending.peek();
        }
        if (msg == null) {
            return;
        }
        m_dialogOwner = act;
        m_dialog = new AlertDialog.Builder(act)
                .setTitle(msg.title())
                .setMessage(msg.text())
                .setCancelable(false)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) -> {
                    synchronized (m_pending) {
                        m_pending.remove(msg);
                    }
                    m_dialog = null;
                    m_dialogOwner = null;
                    updateShownMsg(act);
                })
                .create();
        m_dialog.show();
    }

    @Override
    public void clearShownMsg(Activity act) {
        if (m_dialog != null && (act == null || act == m_dialogOwner)) {
            m_dialog.dismiss();
            m_dialog = null;
            m_dialogOwner = null;
        }
    }

    @Override
    public Dialog shownDialog() {
        return m_dialog;
    }
}
