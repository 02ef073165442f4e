package atws.shared.app;

import android.app.Activity;

import atws.shared.bulletin.INotificationsUIListener;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.BaseUIUtil;

import notify.InNutshellFyiCounterMessage;

/**
 * Keeps the number of unread FYI notifications the server reports ("in a nutshell" counter) and
 * tells the current screen when it changes.
 */
public class InNutshellFyiCounterHandler {
    private volatile int m_count;

    public void inNutshellFyiCounterNotify(InNutshellFyiCounterMessage msg) {
        m_count = Math.max(0, msg.count());
        notifyScreen();
    }

    public int count() {
        return m_count;
    }

    public void clear() {
        m_count = 0;
    }

    private static void notifyScreen() {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
            Activity activity = SharedFactory.topMostActivity();
            if (activity instanceof INotificationsUIListener) {
                ((INotificationsUIListener) activity).onInNutshellFyiCountUpdated();
            }
        });
    }
}
