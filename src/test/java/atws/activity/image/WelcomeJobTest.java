/*
 * Runs the welcome screen's remaining buttons through an AppHost script and checks the recorded
 * screens, the activity left on top, the client state and what the host prints to standard output.
 * The first test points the app at its own StubTradingServer through system properties; the others
 * drive the host without starting one, and the contact test swaps System.out to capture the
 * printout.
 */
package atws.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import atws.activity.login.LoginActivity;
import atws.activity.main.RootContainerActivity;
import atws.app.Client;
import atws.shared.persistent.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** The welcome screen's other jobs: try the demo, and return to it; sign up, left, comes back to login; contact us, why us, language. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")  // the drawer shows Logout
public class WelcomeJobTest {

    @Test
    public void tryTheDemoAsksForTheEmailAndReachesTheFirstScreen() throws Exception {
        // the test's own server outlives the run, so the session is still up when it is checked
        StubTradingServer server = new StubTradingServer(new StubData(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8))));
        // The server is started before its port is read, so the property below carries the port it
        // actually listens on.
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // Try the demo opens a dialog with an e-mail field, and Ok with a typed address starts
            // the demo session that must land on the first screen.
            Activity top = host.drive("click:Try the demo;type:edit_email=me@example.com;click:Ok;wait:2", 40);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("dialog:\n  | Try the demo\n  | [edit_email: (Your e-mail address)]"));
            assertTrue(screens, top instanceof RootContainerActivity);
            assertTrue(Client.instance().isDemoUser());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
        // Checked after the finally block: the address typed in the dialog must have been stored
        // in the persistent Config.
        assertEquals("me@example.com", Config.INSTANCE.email());
    }

    @Test
    public void afterADemoSessionTheWelcomeReturnsToTheDemoWithTheKeptEmail() throws Exception {
        AppHost host = new AppHost();
        // MENU and Logout end the demo session and Back returns to the welcome, which now offers
        // Return to the demo; the assertion below needs its dialog prefilled with the address
        // typed in the first run.
        Activity top = host.drive("click:Try the demo;type:edit_email=me@example.com;click:Ok;wait:2;press:MENU;click:Logout;wait:1;back;"
            + "click:Return to the demo;click:Ok;wait:2", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Return to the demo\n  | Why us?\n  dialog:\n  | Try the demo\n  | [edit_email: me@example.com]"));
        assertTrue(screens, top instanceof RootContainerActivity);
    }

    @Test
    public void signUpLeftWithBackOpensLogin() throws Exception {
        AppHost host = new AppHost();
        // Back from the sign-up web page does not lead to the welcome: the host's top activity
        // must be the login screen.
        Activity top = host.drive("click:Sign up;wait:1;back", 30);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.signup.TwsSignUpActivity"));
        assertTrue(screens, screens.contains("| web page: https://gdcdyn.broker.example/Universal/Application?ibkr=T"));
        assertTrue(screens, top instanceof LoginActivity);
    }

    @Test
    public void contactUsWhyUsAndTheLanguageChoice() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Both links leave the app, so their only trace is the host's printout; System.out is
        // replaced before the host is created and restored in finally, so a failing drive does not
        // leave later tests writing into this buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        AppHost host = new AppHost();
        try {
            host.drive("wait:1;click:Contact us;click:Why us?;press:More;click:Language;wait:1", 30);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("the app asked the device to open android.intent.action.VIEW https://www.broker.example/mobile/contactus.php"));
        assertTrue(text, text.contains("the app asked the device to open android.intent.action.VIEW https://www.broker.example/mobile/whyib.php"));
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.contains("  dialog:\n  | Language\n  | English\n  | Deutsch\n"));
    }
}
