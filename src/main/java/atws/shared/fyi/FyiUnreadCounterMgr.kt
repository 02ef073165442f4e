package atws.shared.fyi

import atws.shared.interfaces.SharedFactory

/**
 * The number of unread FYI notifications, as the server last reported it (the "in a nutshell"
 * counter of the session's notification manager).
 */
object FyiUnreadCounterMgr {

    /** The unread count; 0 without a session. */
    fun getCount(): Int {
        val subscription = SharedFactory.getClient()?.loginSubscription() ?: return 0
        return subscription.asyncNotificationManager().inNutshellFyiCounterHandler().count()
    }

    /** The unread count as text, "0" when there are none. */
    fun getCountWithZero(): String = getCount().toString()
}
