/*
 * Drives the app's login flow end to end through AppHost scripts and checks where it ends. A good
 * password passes the welcome and login screens and leaves RootContainerActivity on top. A wrong
 * one keeps LoginActivity on top, with the error message and dialog shown and login not done.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.login.LoginActivity;
import atws.activity.main.RootContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The start job as a user runs it: launcher, welcome, login with the stand-in's user, the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Script steps are separated by semicolons, and each test appends its own password and the Log
     * In click, so this shared prefix must end with a semicolon.
     */
    private static final String WELCOME_TO_LOGIN = "click:Trade;type:edit_username=demo;";

    @Test
    public void launcherWelcomeLoginReachFirstScreen() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(WELCOME_TO_LOGIN + "type:edit_password=demo123;click:Log In", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.image.WelcomeActivity"));
        assertTrue(screens, screens.contains("screen: atws.activity.login.LoginActivity"));
        // NavMenuBlankActivity opens the session's first screen and finishes
        assertTrue(screens, top instanceof RootContainerActivity);
    }

    @Test
    public void wrongPasswordIsShownOnLoginScreen() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(WELCOME_TO_LOGIN + "type:edit_password=wrong;click:Log In", 30);
        assertTrue(String.join("\n", host.screens()), top instanceof LoginActivity);
        // The wrong-password result is read from the Client singleton's login subscription rather
        // than from the screen.
        LoginSubscription subscription = Client.instance().loginSubscription();
        assertEquals("Invalid username or password", subscription.userMessage());
        assertTrue(subscription.currentState().dialog().isShowing());
        assertFalse(Client.instance().isLoginDone());
    }
}
