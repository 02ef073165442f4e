/*
 * Logs in against a StubTradingServer as the impact build and opens the menu's carbon offsets
 * item, whose label carries the tonnage the server reports for the current year. It checks that
 * the carbon offsets web app opens for the user. A page message then asks to open a URL, and
 * captured console output confirms that the app asked the device to open it. The finally block
 * logs out, turns off the impact build and stops the server.
 */
package atws.impact.carbonoffsets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import control.AllowedFeatures;
import stubs.AppHost;
import stubs.StubTradingServer;

/** Carbon offsets: the impact menu's item opens the carbon offsets web app of the server's link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CarbonOffsetsJobTest {

    @Test
    public void theMenuItemOpensTheCarbonOffsetsWebApp() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        AllowedFeatures.impactBuild(true);
        try {
            // The label to click is built from the server's amountTons for this calendar year, so
            // it matches what the menu shows.
            Object tons = server.data().carbonOffsetsSummary("DU100001", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).get("amountTons");
            AppHost host = new AppHost();
            PrintStream console = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // Console output is captured because the device's open request is checked through a
            // printed line.
            System.setOut(new PrintStream(printed, true));
            Activity top;
            try {
                top = host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;"
                    + "click:Carbon offsets: " + tons + " t this year;wait:2;"
                    + "page:{\"action\":\"open_url\",\"url\":\"https://portal.example.com/carbon/projects\"};wait:1", 50);
            } finally {
                System.setOut(console);
                // Restoring in finally keeps System.out usable if driving fails, and re-printing
                // keeps the captured output in the test log.
                console.print(printed);
            }
            String screens = String.join("\n", host.screens());
            assertTrue(screens, top instanceof CarbonOffsetsWebAppActivity);
            assertTrue(screens, screens.contains("web page: https://portal.example.com/carbon/?user=demo&"));
            // the page's link opens on the device
            assertTrue(printed.toString(), printed.toString().contains("asked the device to open android.intent.action.VIEW https://portal.example.com/carbon/projects"));
        } finally {
            ((atws.app.Client) atws.shared.app.BaseClient.instance()).applicationLogOut(false, false, control.ErrorReason.SILENT);
            AllowedFeatures.impactBuild(false);
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
