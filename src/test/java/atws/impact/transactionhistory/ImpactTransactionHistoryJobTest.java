/*
 * Tests the impact transaction history reached from the main menu. HISTORY logs in, opens Orders
 * trades and selects the Trades tab; the first test visits the remaining tabs and checks each
 * one's rows, with the portal tabs shown as web pages for the user. The second test runs against a
 * stub trading server on a free port, opens a trade's details, and checks that the price panel
 * shows live prices again after a pause and resume.
 */
package atws.impact.transactionhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import atws.app.R;

import control.AllowedFeatures;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.AppHost;
import stubs.StubTradingServer;

/** Impact transaction history from the menu: its five tabs from the stand-in's data, and a trade's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactTransactionHistoryJobTest {
    /**
     * Ends with a trailing semicolon so each test can append its own steps.
     */
    private static final String HISTORY = "click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;wait:2;"
        + "click:Trades;wait:1;";

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void tabsShowOrdersTradesTransactionsRecurringAndCarbon() throws Exception {
        AppHost host = new AppHost();
        host.drive(HISTORY + "click:Transactions;wait:1;click:Recurring investments;wait:2;click:Carbon transactions;wait:1", 80);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Orders\n  | Trades\n  | Transactions\n  | Recurring investments\n  | Carbon transactions"));
        // The working order shows 0/25, while the filled trade row below shows just its size of
        // 10.
        assertTrue(screens, screens.contains("| BUY 25 GLOBX LMT 40.0\n  | 0/25\n  | Submitted"));
        assertTrue(screens, screens.contains("| SELL 10 ACME LMT 95.0\n  | 10\n  | Filled"));
        assertTrue(screens, screens.contains("| 3:30 PM\n  | Sold 10 ACME"));
        assertTrue(screens, screens.contains("| web page: https://portal.example.com/transactions/?user=demo&"));
        assertTrue(screens, screens.contains("| 250 USD\n  | Monthly\n  | Next investment on Jan 5, 2027"));
        assertTrue(screens, screens.contains("| web page: https://portal.example.com/carbon/?user=demo&"));
    }

    @Test
    public void tradeDetailsShowTheFillAndTheirPanelFollowsPricesAfterAPause() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // drive returns the screen it ends on, cast here to the trade details activity so its
            // views can be read directly.
            ImpactTradeDetailsActivity screen = (ImpactTradeDetailsActivity) host.drive(HISTORY + "click:Sold 10 ACME;wait:2", 60);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| Sold 10 ACME\n  | Avg price 95\n  | Account\n  | \u202aDU100001\u202c\n  | Average price\n  | \u202a$95\u202c"));
            // Net amount 950.00 is 10 shares at the average price of 95.
            assertTrue(screens, screens.contains("| Net amount\n  | \u202a$950.00\u202c\n  | Realized P&L\n  | \u202a$50.00\u202c\n  | Order id\n  | \u202a5002\u202c"));

            // the top panel is torn down on pause; back on screen it shows the prices again
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
            // Resuming after the pause rebuilds the panel; the tick is pushed only afterwards, so
            // only a rebuilt panel can show it.
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
            // Pushes a new last price of 104.25 for contract 1001@SMART.
            server.tick("1001@SMART", 104.25);
            TextView last = screen.findViewById(R.id.last_price);
            long end = System.currentTimeMillis() + 10000;
            // Polls up to 10 seconds, idling the main looper each round so the price update
            // reaches the view.
            while (!"104.25".equals(last.getText().toString()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("104.25", last.getText().toString());
        } finally {
            // The server is stopped and the port property cleared even on failure, so later tests
            // do not connect to a closed port.
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
