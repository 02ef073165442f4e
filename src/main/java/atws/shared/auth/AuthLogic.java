package atws.shared.auth;

import android.app.Activity;

/**
 * The second-factor authentication step of the login: the login flow starts it with the callback
 * to get its outcome; the authentication screens end it with finish(...). Screens shown for the
 * step close themselves once the processor says authentication is done.
 */
public class AuthLogic {

    /** The login's authentication processor, as the screens ask it. */
    public interface IAuthProcessor {
        /** True once the second factor was accepted. */
        boolean isAuthenticated();
    }

    /** Outcome of the authentication step. */
    public interface IAuthCallback {
        void onAuthFinished(boolean success);
    }

    private static IAuthCallback s_pending;

    /** Starts the step; the callback gets its outcome once (a previous unfinished step is dropped). */
    public static synchronized void start(IAuthCallback callback) {
        s_pending = callback;
    }

    /** Ends the step with its outcome; nothing happens when no step is running. */
    public static void finish(boolean success) {
        IAuthCallback callback;
        synchronized (AuthLogic.class) {
            callback = s_pending;
            s_pending = null;
        }
        if (callback != null) {
            callback.onAuthFinished(success);
        }
    }

    /**
     * Closes the activity when authentication is already done (or there is no authentication
     * running: no processor); true when it did.
     */
    public static boolean finishIfAlreadyAuthenticated(IAuthProcessor processor, Activity activity) {
        if (processor == null || processor.isAuthenticated()) {
            activity.finish();
            return true;
        }
        return false;
    }
}
