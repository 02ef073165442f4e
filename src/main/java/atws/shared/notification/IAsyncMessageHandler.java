/*
 * Async message listener that also holds the message dialog shown on an activity, and can show it
 * again or clear it.
 */
package atws.shared.notification;

import android.app.Activity;
import android.app.Dialog;

import notify.IAsyncMessageListener;

public interface IAsyncMessageHandler extends IAsyncMessageListener {
    void clear();

    void updateShownMsg(Activity act);

    void clearShownMsg(Activity act);
    
    Dialog shownDialog();
}
