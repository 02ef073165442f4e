package atws.shared.fyi;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * Opens the notification screens (FYI, bulletins, push messages) and handles the notification
 * button. The app installs it through SharedFactory.
 */
public interface INotificationProvider {

    /**
     * Handles a click on the notification button. False when the click was not handled; the
     * button then opens the FYI screen itself.
     */
    boolean onNotificationButtonClick();

    void openFyiScreen(Activity activity, boolean isExpandFirstUnreadNotification);

    void openBulletinScreen(Activity activity, int bulletinId);

    void openTwsPushMessages(Activity activity, boolean expandFirstUnreadMessage);

    DialogFragment getBulletinFragmentDialog();
}
