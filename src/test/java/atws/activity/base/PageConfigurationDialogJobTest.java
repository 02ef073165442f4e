/*
 * Drives the page menu through AppHost and inspects the result three ways: the captured screen
 * dumps and the dialog's fields, the toasts and the server's log, and text printed to System.out.
 * Tests that need a server start their own and clear the port property in finally. The report test
 * also turns the extendedLog preference on and then off again, so the menu lists the item only for
 * that test.
 */
package atws.activity.base;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** The page "3-dot" menu on list screens: per-title visibility, width steps, report a problem, feedback. */
@RunWith(RobolectricTestRunner.class)
public class PageConfigurationDialogJobTest {
    /**
     * Login script used as the prefix of each test's script.
     */
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";

    @Test
    public void listScreensPrepareTheirMenuAndItTakesAWidthStep() throws Exception {
        AppHost host = new AppHost();
        host.drive(LOGIN + "press:MENU;click:Scanners;wait:2;press:More;wait:1", 40);
        String screens = String.join("\n", host.screens());
        // nothing picked on the scanners list: its fragment hides Remove scanner (and Manage scanners with no own scanner)
        assertTrue(screens, screens.contains("  dialog:\n  | New scanner\n  | Feedback"));
        PageConfigurationDialog dialog = (PageConfigurationDialog) ShadowDialog.getLatestDialog();
        int width = ((ViewGroup) dialog.m_containerView.findViewById(atws.app.R.id.page_config_items)).getLayoutParams().width;
        // The container width must equal one of the dialog's width steps; the message prints both
        // for diagnosis.
        assertTrue(width + " " + Arrays.toString(dialog.m_widthIntervals), Arrays.stream(dialog.m_widthIntervals).anyMatch(w -> w == width));
    }

    @Test
    public void reportAProblemUploadsTheLogToTheServer() throws Exception {
        extendedLog(true);  // a dev build's extended log lists the item
        StubTradingServer server = new StubTradingServer(new StubData(new JSONObject(
            new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8))));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // from the welcome screen (before login) as from a list screen
            new AppHost().drive("wait:1;press:More;click:Report problem;click:Ok;wait:2;" + LOGIN + "wait:1;press:More;click:Report problem;click:Ok;wait:2", 50);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
            extendedLog(false);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), "Logs uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Two reports were sent, one before login and one after, so exactly two uploaded user-log
        // entries matching the name pattern must reach the server log.
        assertTrue(server.serverLog().toString(), server.serverLog().stream().filter(l -> l.matches("(?s)\\[android_user_\\d+_\\d+\\.log 1/\\d+\\] type: USER.*")).count() == 2);
    }

    private static void extendedLog(boolean on) {
        // commit writes synchronously, so the app reads the new flag before the script runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("extendedLog", on).commit();
    }

    @Test
    public void theFeedbackItemOpensTheFeedbackPage() throws Exception {
        // System.out is swapped for a buffer and restored in finally, because the request to open
        // a page on the device only shows up as printed text.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new AppHost().drive(LOGIN + "wait:1;press:More;click:Feedback;wait:1", 40);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("the app asked the device to open android.intent.action.VIEW https://sso.example.com/sso/Dispatcher?action=feedback&"));
    }
}
