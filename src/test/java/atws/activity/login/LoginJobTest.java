/*
 * Drives the login screen through AppHost, without starting a stub server, and checks the recorded
 * screens and the client afterwards: the page menu's Live/Paper toggle, a battery optimization
 * dialog before the login, the guard against repeated attempts and the maintenance banner.
 */
package atws.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import atws.activity.main.RootContainerActivity;
import atws.app.Client;

import com.connection.connect.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

/** The login screen's other paths: the page menu's Live/Paper switch, the battery optimization request, repeated attempts, the maintenance banner. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void thePageMenuSwitchesToPaperAndThePaperLoginReachesTheFirstScreen() throws Exception {
        AppHost host = new AppHost();
        // More opens the page menu and Paper login switches the mode; opening More again shows the
        // item now reads Live login, and back closes it before the paper credentials are typed.
        Activity top = host.drive("click:Trade;press:More;click:Paper login;wait:1;press:More;wait:1;back;"
            + "type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Paper login\n  | Paper trading login FAQ"));
        assertTrue(screens, screens.contains("dialog:\n  | Live login\n  | Paper trading login FAQ"));
        assertTrue(screens, top instanceof RootContainerActivity);
        // The credentials kept by the client must record the paper user type, not only the screen
        // reached.
        assertEquals(UserType.PAPER, Client.instance().credentials().userType());
    }

    @Test
    public void theBatteryOptimizationRequestComesFirstThenTheLoginGoesOn() throws Exception {
        // the device grants the manifest's normal permission at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        AppHost host = new AppHost();
        // Not now dismisses the battery dialog, and the login must still go on to the first
        // screen.
        Activity top = host.drive("click:Trade;click:Not now;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Allow the app to run in the background without battery optimization"));
        assertTrue(screens, top instanceof RootContainerActivity);
    }

    @Test
    public void aSecondLoginAttemptWithinASecondIsIgnored() throws Exception {
        BaseMainLoginActivity login = (BaseMainLoginActivity) new AppHost().drive("click:Trade", 20);
        // The two calls run back to back, well inside the one-second window, so the first attempt
        // passes and the second is blocked.
        assertFalse(login.blockedOrNotAllowed());
        assertTrue(login.blockedOrNotAllowed());
    }

    @Test
    public void theMaintenanceBannerShowsTheStandInsStatusMessage() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;wait:2;click:Scheduled maintenance Saturday 02:00-04:00 UTC: logins may fail.;wait:1", 30);
        String screens = String.join("\n", host.screens());
        // The banner sits between the screen title and the username field; tapping it opens a
        // dialog with the same text.
        assertTrue(screens, screens.contains("| Mobile Trader\n  | Scheduled maintenance Saturday 02:00-04:00 UTC: logins may fail.\n  | [edit_username"));
        assertTrue(screens, screens.contains("  dialog:\n  | Scheduled maintenance Saturday 02:00-04:00 UTC: logins may fail."));
    }
}
