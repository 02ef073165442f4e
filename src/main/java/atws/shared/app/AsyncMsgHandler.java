package atws.shared.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.notification.IAsyncMessageHandler;

import notify.AsyncNotifyMessage;

/**
 * Shows the server's asynchronous messages one at a time in a dialog on the current screen. A
 * message stays queued until the user confirms it, so a screen change (clearShownMsg) shows it again
 * on the next screen (updateShownMsg).
 */
public class AsyncMsgHandler extends QueuedDialogHandler<AsyncNotifyMessage> implements IAsyncMessageHandler {

    public AsyncMsgHandler(ILoginSubscription subscription) {
        super(subscription);
    }

    @Override
    public void asyncNotify(AsyncNotifyMessage msg) {
        enqueue(msg);
    }

    @Override
    public void clear() {
        clearQueue();
    }

    @Override
    public void updateShownMsg(final Activity act) {
        showNext(act);
    }

    @Override
    Dialog createDialog(Activity act, AsyncNotifyMessage msg) {
        return new AlertDialog.Builder(act)
                .setTitle(msg.title())
                .setMessage(msg.text())
                .setCancelable(false)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) -> done(act, msg))
                .create();
    }

    @Override
    public void clearShownMsg(Activity act) {
        dismissShown(act);
    }

    @Override
    public Dialog shownDialog() {
        return dialog();
    }
}
