/*
 * Builds an alert from the unread bulletins, joined into one message. The handler is looked up
 * once, when the dialog is created, and both button listeners use that same instance. Either
 * button marks every bulletin read; "Show all" also opens the bulletin screen. A dismissal without
 * a button leaves them unread.
 */
package atws.activity.bulletin;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import atws.app.R;
import atws.shared.app.ILoginSubscription;
import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import java.util.Collections;
import java.util.List;

/**
 * Pops up the unread exchange bulletins. "OK" marks them read; "Show all" opens the bulletin tab
 * of the notification screen.
 */
public class BulletinFragmentDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured here, so a later change of login subscription does not affect the buttons.
        final BulletinsMessageHandler handler = handler();
        // With no handler the message is empty, but the dialog is still built.
        List<BulletinsMessageHandler.Bulletin> bulletins = handler != null ? handler.bulletins() : Collections.emptyList();
        StringBuilder text = new StringBuilder();
        for (BulletinsMessageHandler.Bulletin b : bulletins) {
            // Read bulletins are skipped.
            if (b.read()) {
                continue;
            }
            // A blank line separates bulletins, but none goes before the first. For example,
            // unread A with title T and unread B without one give "T\nA\n\nB".
            if (text.length() > 0) {
                text.append("\n\n");
            }
            if (b.title() != null) {
                text.append(b.title()).append('\n');
            }
            // A null text adds nothing, leaving only the title when there is one.
            text.append(b.text() != null ? b.text() : "");
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(L.getString(R.string.BULLETINS))
                .setMessage(text)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) -> markRead(handler))
                .setNeutralButton(L.getString(R.string.SHOW_ALL), (dialog, which) -> {
                    // Marked read before the screen opens, so the tab shows them as read.
                    markRead(handler);
                    SharedFactory.getNotificationProvider().openBulletinScreen(requireActivity(), -1);
                })
                .create();
    }

    /**
     * Does nothing when the handler lookup found no login subscription.
     */
    private static void markRead(BulletinsMessageHandler handler) {
        if (handler != null) {
            handler.markAllRead();
        }
    }

    private static BulletinsMessageHandler handler() {
        ILoginSubscription subscription = SharedFactory.getClient().loginSubscription();
        return subscription != null ? subscription.asyncNotificationManager().bulletinsMessageHandler() : null;
    }
}
