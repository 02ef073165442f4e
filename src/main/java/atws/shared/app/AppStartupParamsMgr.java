package atws.shared.app;

import android.app.Activity;

import control.AllowedFeatures;
import control.Control;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The mode the app was opened in (from a link or a notification) and the parameters it came with.
 * Whoever reads the opening intent sets the mode with startupMode(); the startup, welcome and login
 * screens read it and route by it; it is dropped with resetMode() once handled.
 */
public class AppStartupParamsMgr {
    private static final AppStartupParamsMgr INSTANCE = new AppStartupParamsMgr();

    public volatile StartupMode m_mode;
    public volatile Map<String, String> m_appOpenParams = Collections.emptyMap();
    public volatile String m_dhAuthorizationCode;

    /**
     * Whether a mode needs the user logged in first.
     */
    public enum LoginMode {
        LOGIN_REQUIRED,
        NO_LOGIN_REQUIRED,
        NO_LOGIN_REQUIRED_DROP_TO_WELCOME
    }

    public enum StartupMode {
        /** The opening link verifies the user's email; the user logs in and the web app follows. */
        EMAIL_VERIFICATION(LoginMode.LOGIN_REQUIRED, false, true, true),
        /** A promotion notification was tapped; its sheet is shown without login. */
        PROMOTION_NOTIFICATION(LoginMode.NO_LOGIN_REQUIRED, true, false, true),
        /** A direct-debit link: the user logs in, the IbKey entry point stays shown. */
        DIRECT_DEBIT(LoginMode.LOGIN_REQUIRED, false, true, false),
        /** Authentication with a code from the partner's page (see dhAuthorizationCode()). */
        DH_AUTHENTICATION(LoginMode.LOGIN_REQUIRED, false, true, false);

        private final LoginMode m_loginMode;
        private final boolean m_handlesInAppNotification;
        private final boolean m_restartLoginActivity;
        private final boolean m_autoLoginAllowed;

        StartupMode(LoginMode loginMode, boolean handlesInAppNotification, boolean restartLoginActivity, boolean autoLoginAllowed) {
            m_loginMode = loginMode;
            m_handlesInAppNotification = handlesInAppNotification;
            m_restartLoginActivity = restartLoginActivity;
            m_autoLoginAllowed = autoLoginAllowed;
        }

        public LoginMode loginMode() {
            return m_loginMode;
        }

        /**
         * True when the screen shown after start (welcome or login) handles this mode itself.
         */
        public boolean handlesInAppNotification() {
            return m_handlesInAppNotification;
        }

        /**
         * True when an open login screen must be started anew for this mode.
         */
        public boolean restartLoginActivity() {
            return m_restartLoginActivity;
        }

        public boolean autoLoginAllowed() {
            return m_autoLoginAllowed;
        }

        /** The logout state of a logout that starts this mode anew. */
        public control.LogoutState logoutState() {
            return this == EMAIL_VERIFICATION ? control.LogoutState.EMAIL_VERIFICATION_STARTUP_MODE : control.LogoutState.REGULAR;
        }

        public void proceedInMode(Activity activity) {
            proceedInMode(activity, null);
        }

        /**
         * Handles the mode on the given screen: runs the callback (which may still read the mode's
         * parameters), then drops the mode.
         */
        public void proceedInMode(Activity activity, Runnable callback) {
            if (callback != null) {
                callback.run();
            }
            if (currentMode() == this) {
                resetMode();
            }
        }
    }

    public static AppStartupParamsMgr instance() {
        return INSTANCE;
    }

    /**
     * @return the mode the app was opened in, or null for a plain start
     */
    public static StartupMode currentMode() {
        return INSTANCE.m_mode;
    }

    public static boolean startupModePresent() {
        return INSTANCE.m_mode != null;
    }

    public static boolean isModeTurnOn(StartupMode mode) {
        return mode != null && INSTANCE.m_mode == mode;
    }

    /**
     * Drops the mode and its parameters.
     */
    public static void resetMode() {
        INSTANCE.m_mode = null;
        INSTANCE.m_appOpenParams = Collections.emptyMap();
        INSTANCE.m_dhAuthorizationCode = null;
    }

    /**
     * Promotions (notifications and their telemetry) are for the regular build only: not for a
     * white-labelled or impact build. A given promotion type must be non-empty.
     */
    public static boolean isPromoNotificationAllowed(String pushPromoType) {
        if (pushPromoType != null && pushPromoType.isEmpty()) {
            return false;
        }
        return !Control.whiteLabeled() && !AllowedFeatures.impactBuild();
    }

    /**
     * Sets the mode the app was opened in, with the parameters of the opening link or notification.
     */
    public void startupMode(StartupMode mode, Map<String, String> appOpenParams) {
        m_appOpenParams = appOpenParams != null ? new HashMap<>(appOpenParams) : Collections.emptyMap();
        m_mode = mode;
    }

    /**
     * @return the parameters the app was opened with (empty for a plain start)
     */
    public Map<String, String> appOpenParams() {
        return m_appOpenParams;
    }

    public String dhAuthorizationCode() {
        return m_dhAuthorizationCode;
    }

    public void dhAuthorizationCode(String code) {
        m_dhAuthorizationCode = code;
    }
}
