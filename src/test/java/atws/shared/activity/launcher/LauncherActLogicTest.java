/*
 * Checks the static LauncherActLogic helpers that add login extras to an intent, and the way
 * RestFeaturesHelper holds callbacks until features arrive. Each test builds fresh intents and
 * reads the extras back, so no screen is started.
 */
package atws.shared.activity.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.RestFeaturesHelper;
import atws.shared.persistent.Config;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Login extras added by the launcher, and the REST features wait.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActLogicTest {

    @Test
    public void autoLoginFollowsTheStartupMode() {
        // With EMAIL_VERIFICATION and no extra set yet, both the paid auto-login flag and the
        // read-only flag are set to true.
        Intent allowed = new Intent();
        LauncherActLogic.addAutoLoginIfNecessary(AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION, allowed);
        assertTrue(allowed.getBooleanExtra(LauncherActLogic.PAID_AUTO_LOGIN, false));
        assertTrue(allowed.getBooleanExtra(LauncherActLogic.READ_ONLY_LOGIN, false));

        // An intent that already carries PAID_AUTO_LOGIN as false keeps false, so an existing
        // value is not overwritten.
        Intent kept = new Intent().putExtra(LauncherActLogic.PAID_AUTO_LOGIN, false);
        LauncherActLogic.addAutoLoginIfNecessary(AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION, kept);
        assertFalse(kept.getBooleanExtra(LauncherActLogic.PAID_AUTO_LOGIN, true));

        // DH_AUTHENTICATION adds no paid auto-login extra.
        Intent notAllowed = new Intent();
        LauncherActLogic.addAutoLoginIfNecessary(AppStartupParamsMgr.StartupMode.DH_AUTHENTICATION, notAllowed);
        assertFalse(notAllowed.hasExtra(LauncherActLogic.PAID_AUTO_LOGIN));
    }

    @Test
    public void demoAutoLoginNeedsARequestAndAnEmail() {
        // The activity's own launch intent carries DEMO_AUTO_LOGIN; the target intents get the
        // demo extras only when Config also holds an email.
        Intent launch = new Intent().putExtra(LauncherActLogic.DEMO_AUTO_LOGIN, true);
        Activity activity = Robolectric.buildActivity(Activity.class, launch).get();

        // Config.INSTANCE is a shared singleton whose email is set here first to null, then to a
        // value.
        Config.INSTANCE.email(null);
        Intent noEmail = new Intent().putExtra(LauncherActLogic.PAID_AUTO_LOGIN, true);
        LauncherActLogic.addDemoAutoLoginIfNecessary(activity, noEmail);
        assertFalse(noEmail.hasExtra(LauncherActLogic.DEMO_AUTO_LOGIN));
        assertTrue(noEmail.getBooleanExtra(LauncherActLogic.PAID_AUTO_LOGIN, false));

        Config.INSTANCE.email("demo@mail.example");
        Intent demo = new Intent().putExtra(LauncherActLogic.PAID_AUTO_LOGIN, true);
        // When the demo extras are added, the paid auto-login flag is switched to false, so only
        // the demo auto-login stays requested.
        LauncherActLogic.addDemoAutoLoginIfNecessary(activity, demo);
        assertTrue(demo.getBooleanExtra(LauncherActLogic.DEMO_AUTO_LOGIN, false));
        assertEquals("demo@mail.example", demo.getStringExtra(LauncherActLogic.DEMO_AUTO_LOGIN_EMAIL));
        assertFalse(demo.getBooleanExtra(LauncherActLogic.PAID_AUTO_LOGIN, true));
    }

    @Test
    public void featureCallbacksRunOnceWhenFeaturesArrive() {
        RestFeaturesHelper helper = new RestFeaturesHelper();
        AtomicInteger runs = new AtomicInteger();
        // A request made before features arrive is held, so the counter stays 0 until
        // onFeaturesReceived runs it once. A second onFeaturesReceived does not replay it, and
        // once features are in, a new request runs at once, making the count 2.
        helper.requestFeaturesIfNeeded(runs::incrementAndGet);
        assertEquals(0, runs.get());
        helper.onFeaturesReceived();
        assertEquals(1, runs.get());
        helper.onFeaturesReceived();
        assertEquals(1, runs.get());
        helper.requestFeaturesIfNeeded(runs::incrementAndGet);
        assertEquals(2, runs.get());
    }
}
