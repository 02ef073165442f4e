/*
 * Starts a trading server from the demo data on a port read back after start, and points the app
 * at it through system properties. It then logs in, opens the close-all-positions screen by hand
 * and clicks its cost impact view. The test expects a view intent for a PDF saved in a Download
 * folder whose text holds the sell line. Both waits go through waitFor, which keeps running the
 * main looper until a condition holds or time runs out.
 */
package atws.activity.closeallpositions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.StubTradingServer;

/** Close all positions, EU cost report: offered by the server, asked ("CL"/F), written to Downloads as a PDF and opened. */
@RunWith(RobolectricTestRunner.class)
public class CostReportJobTest {

    @Test
    public void costReportPdf() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        // The properties must be set before the app logs in, so the connection goes to this
        // server.
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            Activity top = new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            // In Robolectric this only records an intent; idling the looper runs pending work, and
            // the recorded intent is then built into a live activity.
            CloseAllPositionsActivity.startActivity((BaseActivity) top);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CloseAllPositionsActivity screen = Robolectric.buildActivity(CloseAllPositionsActivity.class, next).setup().get();
            View costReport = screen.contentView().findViewById(R.id.cap_cost_impact);
            // The view is shown only after the server has offered the cost report, so the test
            // polls for it instead of checking at once.
            waitFor(() -> costReport.getVisibility() == View.VISIBLE);

            costReport.performClick();
            // A one-element array lets the lambda store the intent it found, since lambdas only
            // read effectively final locals.
            Intent[] view = new Intent[1];
            // Peek leaves the intent in place, so it is not consumed by the check.
            waitFor(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, view[0].getAction());
            assertEquals("application/pdf", view[0].getType());
            File pdf = new File(view[0].getData().getPath());
            assertEquals("Download", pdf.getParentFile().getName());
            // ISO-8859-1 maps every byte to one character, so binary PDF content decodes without
            // errors and its ASCII text stays searchable.
            String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(text, text.startsWith("%PDF") && text.contains("(SELL 100 ACME at 100"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Polls for up to 15000 ms, at most about 300 passes of 50 ms. Each pass idles the main looper
     * so posted UI work runs. The final assertion checks again, so a condition met during the last
     * sleep still passes.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
