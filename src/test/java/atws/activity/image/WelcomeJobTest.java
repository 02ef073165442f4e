package atws.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.login.LoginActivity;
import atws.activity.main.RootContainerActivity;
import atws.app.Client;
import atws.shared.persistent.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The welcome screen's other jobs (issue 21): try the demo; sign up, left, comes back to login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    @Test
    public void tryTheDemoAsksForTheEmailAndReachesTheFirstScreen() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Try the demo;type:edit_email=me@example.com;click:Ok;wait:2", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Try the demo\n  | [edit_email: (Demo email hint)]"));
        assertTrue(screens, top instanceof RootContainerActivity);
        assertTrue(Client.instance().isDemoUser());
        assertEquals("me@example.com", Config.INSTANCE.email());
    }

    @Test
    public void signUpLeftWithBackOpensLogin() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Sign up;wait:1;back", 30);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.signup.TwsSignUpActivity"));
        assertTrue(screens, screens.contains("| web page: https://gdcdyn.broker.example/Universal/Application?ibkr=T"));
        assertTrue(screens, top instanceof LoginActivity);
    }
}
