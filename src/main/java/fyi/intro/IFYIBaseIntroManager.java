package fyi.intro;

import java.util.List;

/**
 * The app's FYI intros: FYI-like notes the app itself shows in the FYI list next to the ones the
 * server sends.
 */
public interface IFYIBaseIntroManager {
    /**
     * Marks the intro with this id as read (and done, so it is not shown again).
     *
     * @return true when an intro had that id.
     */
    boolean markNotificationRead(String id);

    /** The intros to add to the list of the server's notifications (those not in it already). */
    List introsToInject(List networkNotifications);

    int unReadIntrosCount();
}
