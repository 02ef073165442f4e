/*
 * Runs the probability lab's strategies screen after login against a local StubTradingServer.
 * Robolectric does not start activities by itself, so the lab is built directly with ACME's
 * conidEx, and the strategies screen is built from the intent the lab's button fires. await polls
 * the list while the looper runs. row, text and chart read freshly made adapter views. The finally
 * block restores the persisted maximum legs that the menu click changes.
 */
package atws.activity.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.app.AppCompatBaseDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.StubTradingServer;

/**
 * PDF strategies after login: the probability lab of ACME (started with its conidEx, as its
 * opener would) runs the strategies query of the settings, the first strategy opens with its chart, a
 * tap expands another, a setting queries again, and reset goes back to the lab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PdfStrategiesJobTest {

    @Test
    public void strategiesOfTheSettingsExpandToTheirChartAndResetGoesBack() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PdfContractActivity.class).putExtra("atws.activity.conidExchange", "1001@SMART");
            PdfContractActivity lab = Robolectric.buildActivity(PdfContractActivity.class, open).setup().get();
            lab.findViewById(R.id.pdf_strategies).performClick();
            // A click only records the intent; getNextStartedActivity hands it over so the next
            // screen can be built by hand.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PdfStrategiesActivity screen = Robolectric.buildActivity(PdfStrategiesActivity.class, next).setup().get();
            ListView list = screen.findViewById(R.id.pdf_strategies_list);
            // Waits both for rows and for the first row to open with its chart, since the first
            // strategy opens expanded.
            await(() -> list.getCount() > 0 && chart(list, 0));

            // two legs at most by default: the server's best one- and two-leg strategies, headers left out
            assertEquals(6, list.getCount());
            String first = text(list, 0, R.id.name);
            assertTrue(first, first.startsWith("ACME 2027-06-18: "));
            // This passes for any non-empty text, including an unbounded value shown with ∞.
            assertTrue(text(list, 0, R.id.pnl_to), text(list, 0, R.id.pnl_to).endsWith("\u221e") || !text(list, 0, R.id.pnl_to).isEmpty());
            // Row 3 is a two-leg strategy, with legs such as "+1 100C -1 105C".
            assertTrue(text(list, 3, R.id.name), text(list, 3, R.id.name).matches("ACME 2027-06-18: [+-]1 \\d+[CP] [+-]1 \\d+[CP]"));

            // a tap on another strategy shows its figures and chart, the first one closes
            list.performItemClick(list.getChildAt(3), 3, 3);
            await(() -> chart(list, 3));
            // Expanding row 3 must collapse row 0, so only one strategy is expanded at a time.
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.details).getVisibility());
            assertFalse(text(list, 3, R.id.expected_profit).isEmpty());

            // up to three legs: queried again, the three-leg strategies come too
            shadowOf(screen).clickMenuItem(PdfConfigLogic.LEGS + 3);
            // Three legs allowed adds three rows to the six seen before, for nine in all.
            await(() -> list.getCount() == 9);

            // reset, confirmed: back to the lab
            screen.findViewById(R.id.header_to_right_of_label).performClick();
            idle();
            // Reset asks for confirmation first; the test takes the latest dialog and clicks its
            // positive button.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertNotNull(confirm);
            ((AppCompatBaseDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(screen.isFinishing());
            assertFalse(lab.isFinishing());
        } finally {
            // The leg setting is persisted by Config, so it is put back to "2" for later tests
            // even when an assertion fails.
            atws.shared.persistent.Config.INSTANCE.pdfMaxLegs("2");
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Tries up to 100 rounds, each idling the looper 100 ms and sleeping 50 ms, then asserts.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward by 100 ms, running every task due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Measures and lays out the list, then asks the adapter for a new view with no view to reuse.
     * The row therefore reflects the adapter's current state, not the child on screen, and each
     * call builds a new view.
     */
    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static boolean chart(ListView list, int position) {
        View row = row(list, position);
        // A row counts as charted when its details are visible and its chart view has a background
        // set.
        return row.findViewById(R.id.details).getVisibility() == View.VISIBLE && row.findViewById(R.id.chart).getBackground() != null;
    }
}
