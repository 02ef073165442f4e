package atws.activity.main;

import android.app.Activity;

import atws.shared.fyi.INotificationProvider;
import atws.shared.interfaces.SharedFactory;

import utils.S;

/**
 * Handles a tap on the notification control of the screen header: opens the notification screen
 * on the tab of the kind that was tapped.
 */
public final class HeaderNotificationMgr {

    /** What the header control showed when it was tapped. */
    public enum ClickSource {
        TwsPush, Bulletin, Fyi
    }

    private HeaderNotificationMgr() {
    }

    /**
     * @return false when there is no screen to open the notifications from.
     */
    public static boolean onHeaderControlClick(Activity activity, ClickSource source) {
        if (activity == null) {
            S.warning("HeaderNotificationMgr: no activity for " + source);
            return false;
        }
        INotificationProvider provider = SharedFactory.getNotificationProvider();
        switch (source) {
            case TwsPush:
                provider.openTwsPushMessages(activity, true);
                break;
            case Bulletin:
                provider.openBulletinScreen(activity, -1);
                break;
            default:
                provider.openFyiScreen(activity, true);
                break;
        }
        return true;
    }
}
