package control;

import notify.NotifyProcessor;

/**
 * Takes the server's pushed messages for the app while a session is open.
 */
public interface INotificationManager {
    /** Where Control delivers pushed messages. */
    NotifyProcessor notifyProcessor();

    void onLogout();

    void dropAllowCheckAsyncMessages();

    boolean isCheckAsyncMessagesAllowed();

    /** The screen may now show the pending notifications (messages, prompts, toasts, wizards). */
    void allowCheckAsyncMessages(atws.activity.base.ISharedBaseActivity activity);
}
