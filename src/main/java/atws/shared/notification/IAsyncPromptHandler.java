/*
 * Async prompt listener that also holds the prompt dialog shown on an activity, and can show it
 * again or clear it.
 */
package atws.shared.notification;

import android.app.Activity;
import android.app.Dialog;

import notify.IAsyncPromptListener;

public interface IAsyncPromptHandler extends IAsyncPromptListener {
    void clear();

    void updateShownPrompt(Activity act);

    void clearShownPrompt(Activity act);
    
    Dialog shownDialog();
}
