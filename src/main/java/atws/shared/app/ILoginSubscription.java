package atws.shared.app;

import android.app.Activity;

import atws.shared.activity.base.StatefullSubscription;

import login.UserCredentials;

/**
 * The login screen's subscription as shared code sees it: starts logins and reports their outcome
 * (progress, failures such as a wrong password, messages) to whichever login screen is bound.
 */
public interface ILoginSubscription {
    /** The bound login screen, or null. */
    Activity activity();

    /** What the login screen shows now (progress, message), or null. */
    StatefullSubscription.AbstractState currentState();

    /** Shows the message on the login screen (kept until a screen is bound). */
    void showUserMessage(String msg);

    /** Logs in with the credentials of a paid (production or paper) user. */
    void doPaidLogin(UserCredentials credentials);

    /** True while no login is running or done, so the screen may start one. */
    boolean allowLogin();

    /** The session's notification router (messages, prompts, bulletins, FYI counter). */
    atws.shared.notification.AsyncNotificationManager asyncNotificationManager();
    /** The login choices shared by all login screens (paper or live mode...). */
    default SharedLoginSubscription sharedLoginSubscription() {
        return SharedLoginSubscription.instance();
    }
}
