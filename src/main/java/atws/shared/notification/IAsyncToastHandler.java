/*
 * Async toast listener whose held toast can be cleared or shown again on an activity.
 */
package atws.shared.notification;

import android.app.Activity;

import notify.IAsyncToastListener;

public interface IAsyncToastHandler extends IAsyncToastListener {
    void clear();

    void updateShownToast(Activity activity);
}
