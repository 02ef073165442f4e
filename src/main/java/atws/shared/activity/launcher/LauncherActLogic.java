package atws.shared.activity.launcher;

import android.app.Activity;
import android.content.Intent;

import atws.shared.app.AppStartupParamsMgr;
import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

/**
 * Adds the auto-login extras to the login intent that the launcher (startup screen) starts.
 */
public class LauncherActLogic {
    public static final String PAID_AUTO_LOGIN = "atws.paid.auto.login";
    public static final String READ_ONLY_LOGIN = "atws.form.login.ro";
    public static final String DEMO_AUTO_LOGIN = "atws.demo.auto.login";
    public static final String DEMO_AUTO_LOGIN_EMAIL = "atws.demo.auto.login.email";

    /**
     * With a startup mode that allows auto-login, the login screen logs in with the stored tokens
     * (read-only first). An auto-login value the caller already set is kept.
     */
    public static void addAutoLoginIfNecessary(AppStartupParamsMgr.StartupMode mode, Intent intent) {
        if (mode != null && mode.autoLoginAllowed()) {
            intent.putExtra(READ_ONLY_LOGIN, true);
            if (!intent.hasExtra(PAID_AUTO_LOGIN)) {
                intent.putExtra(PAID_AUTO_LOGIN, true);
            }
        }
    }

    /**
     * When the app was launched asking for demo auto-login, or the last login was a demo login,
     * and a demo e-mail is stored, the login screen logs in to the demo with that e-mail instead
     * of the paid auto-login.
     */
    public static void addDemoAutoLoginIfNecessary(Activity activity, Intent intent) {
        Intent launchIntent = activity.getIntent();
        boolean demoRequested = launchIntent != null && launchIntent.getBooleanExtra(DEMO_AUTO_LOGIN, false);
        String email = Config.INSTANCE.email();
        if ((demoRequested || Config.INSTANCE.lastLoginIsDemo()) && BaseUtils.isNotNull(email)) {
            intent.putExtra(DEMO_AUTO_LOGIN, true);
            intent.putExtra(DEMO_AUTO_LOGIN_EMAIL, email);
            intent.putExtra(PAID_AUTO_LOGIN, false);
        }
    }
}
