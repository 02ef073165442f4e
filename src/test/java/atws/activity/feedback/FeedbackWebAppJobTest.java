/*
 * Runs scripted sessions through the help and feedback entry points and through the impact build's
 * order entry. The checks read the screen dumps, the last JavaScript a web view evaluated, and the
 * console output where the host reports requests to open other apps. Two tests flip process-wide
 * state, the impact build switch and System.out, and restore it in finally blocks.
 */
package atws.activity.feedback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import control.AllowedFeatures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

/** Send feedback from Help and feedback: the feedback web app's sheet, whose page uploads the log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FeedbackWebAppJobTest {

    @Test
    public void thePageUploadsTheLogAndGetsItsName() throws Exception {
        AppHost host = new AppHost();
        // The page step posts an upload_logs request as the feedback web page would, with a
        // category, a description and a screenshot flag.
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Help and feedback;"
            + "wait:1;click:Send feedback;wait:1;page:{\"action\":\"upload_logs\",\"add_screenshot\":true,\"category\":\"bug\",\"desc\":\"crash\"};wait:2", 60);
        String screens = String.join("\n", host.screens());
        // The feedback URL carries the user, a 36-character dashed hex token, the account and the
        // general type. Its srcProcess names the navigation menu, with the space encoded as a plus
        // sign.
        assertTrue(screens, screens.matches("(?s).*dialog:\n  \\| web page: https://portal\\.example\\.com/feedback/\\?user=demo&token=[-0-9a-f]{36}&acct=DU100001"
            + "&[^\n]*&type=general&srcProcess=Navigation\\+Menu.*"));
        assertTrue(screens, screens.contains("| Response submitted"));
        // Reads the app's answer to the upload from the web view inside the latest dialog. The
        // answer must name the uploaded log file.
        String given = shadowOf(AppHost.findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(given, given.matches("(?s).*upload_logs.*file_name.*android_feedback_\\d+_\\d+.*"));
    }

    /** The impact order entry's feedback icon (FeedbackLogic) opens the feedback web app for that screen. */
    @Test
    public void theImpactFeedbackIconNamesItsScreen() throws Exception {
        // impactBuild is a static switch, so it is turned off again in finally. Otherwise later
        // tests would run as the impact build.
        AllowedFeatures.impactBuild(true);
        AppHost host = new AppHost();
        try {
            host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;press:Search;"
                + "type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Buy;wait:3;tap:impact_feedback_icon@Quantity;wait:2", 90);
        } finally {
            AllowedFeatures.impactBuild(false);
        }
        String screens = String.join("\n", host.screens());
        // The srcProcess here is Order Entry, which ties the feedback to the impact order entry
        // screen.
        assertTrue(screens, screens.matches("(?s).*ImpactOrderEditActivity.*dialog:\n  \\| web page: https://portal\\.example\\.com/feedback/\\?[^\n]*&srcProcess=Order\\+Entry.*"));
    }

    /** Rate the app: the banner opens the rating screen, whose button opens the app market. */
    @Test
    public void rateTheAppOpensTheAppMarket() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The host prints a line when the app asks the device to open something, so console output
        // is captured to check that line.
        System.setOut(new PrintStream(printed, true));
        try {
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Help and feedback;"
                + "wait:1;click:Enjoying the app? Rate it;click:Rate the app;wait:1", 60);
        } finally {
            // Restores the console and replays what was captured, so the run's output is still
            // visible.
            System.setOut(console);
            console.print(printed);
        }
        assertTrue(printed.toString(), printed.toString().contains("host: the app asked the device to open android.intent.action.VIEW market://details?id=atws.app"));
    }

    /** Request a feature: the UserVoice web app; the page's header turns the back arrow into a close button that closes it. */
    @Test
    public void requestAFeatureOpensUserVoiceWhoseHeaderSetsTheCloseButton() throws Exception {
        AppHost host = new AppHost();
        // The native_header message gives the page a close button on the left, and the CLOSE press
        // then uses it.
        android.app.Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Help and feedback;"
            + "wait:1;click:Request a feature;wait:2;page:{\"T\":\"native_header\",\"P\":{\"leftButtons\":[{\"action\":\"x\",\"icon\":\"close\"}]}};wait:1;press:CLOSE;wait:1", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("UserVoiceActivity  [Mobile Trader]\n  | web page: https://portal.example.com/feedback/userVoice?user=demo&"));
        // Closing the feedback web app returns to the account menu screen that opened it.
        assertTrue(String.valueOf(top), top instanceof atws.activity.navmenu.accountmenu.AccountMenuSubActivity);
    }
}
