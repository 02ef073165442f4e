/*
 * Starts a StubTradingServer from a JSON data file, logs in through AppHost, then builds
 * RootContainerActivity directly with the portfolio container fragment as its root. After the main
 * looper has run for a while, the visible view tree is flattened into indented text, and the
 * table's cells and header titles are checked by their resource entry names. The finally block
 * stops the server even when an assertion fails.
 */
package atws.activity.portfolio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.main.RootContainerActivity;
import atws.shared.interfaces.SharedFactory;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubTradingServer;

/** After login the portfolio opens as the app opens it and its table shows the positions, with their last price, in the layout's columns. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTableJobTest {

    @Test
    public void positionsShowInTheLayoutColumns() throws Exception {
        // The port is read back from server.port() rather than fixed, so the properties below
        // carry whatever port the server is on.
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        // Both properties are set before the login drive, so they are already in place when it
        // runs.
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            Activity top = new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
            Intent intent = new Intent(top, RootContainerActivity.class);
            intent.putExtra(RootContainerActivity.ROOT_FRAGMENT, SharedFactory.getClassProvider().getPortfolioContainerFragment());
            RootContainerActivity screen = Robolectric.buildActivity(RootContainerActivity.class, intent).setup().get();
            // Forty rounds each advance the paused main looper by 100 ms, 4 s of Robolectric clock
            // in all. The 20 ms real sleeps give other threads wall time to run between rounds.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            StringBuilder out = new StringBuilder();
            dump(screen.getWindow().getDecorView(), "", out);
            String dump = out.toString();
            // As the dump writes it, "#SYMBOL 'ACME'" is a TextView whose id entry is SYMBOL and
            // whose text is ACME.
            assertTrue("no ACME row with its position in the table", dump.contains("#SYMBOL 'ACME'") && dump.contains("#COLUMN_5 '100'"));
            assertTrue("no column titles in the header", dump.contains("#column_1 'Last'"));
            // the last price follows the contract's market data
            assertTrue("no last price in the ACME row", dump.matches("(?s).*#SYMBOL 'ACME'.*#column_1 '[0-9.]+'.*"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Writes one line per visible view: its simple class name, then " #" and the id's entry name,
     * then a TextView's text in quotes, with children one space deeper. An invisible or gone view
     * is skipped along with its whole subtree. An id with no resource entry makes the lookup
     * throw; that exception is swallowed, so the view prints without a name.
     */
    private static void dump(View v, String ind, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(ind).append(v.getClass().getSimpleName());
        try { if (v.getId() != View.NO_ID) out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException e) { }
        if (v instanceof TextView) out.append(" '").append(((TextView) v).getText()).append("'");
        out.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", out);
    }
}
