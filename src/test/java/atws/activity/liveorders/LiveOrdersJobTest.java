/*
 * Logs the demo user in against a StubTradingServer loaded from the demo data, cancels order 5001
 * through a long press and a confirmation, and checks both the list rows and the order status the
 * server stores.
 */
package atws.activity.liveorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubTradingServer;

/** Live orders: the demo user's orders with their contracts, a working one cancelled after asking, then the working-only filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LiveOrdersJobTest {

    @Test
    public void listCancelAndFilter() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;"
                + "click:Orders trades;hold:GLOBX;click:Yes;wait:2;click:Show all orders", 60);
            String all = String.join("\n", host.screens());
            // The row lists symbol, the exchange wrapped in Unicode left-to-right embedding marks,
            // side, type and the 0.0/25.0 quantity text.
            assertTrue(all, all.contains("GLOBX\n  | \u202aNYSE\u202c\n  | Buy\n  | LMT\n  | 0.0/25.0"));
            assertTrue(all, all.contains("Are you sure you want to cancel this order? BUY 25 GLOBX LMT 40.0"));
            assertEquals("Cancelled", server.data().order(5001).m_status);
            // working orders only: the list, asked again after the cancel, holds none
            String last = host.screens().get(host.screens().size() - 1);
            assertTrue(last, last.contains("No orders") && !last.contains("GLOBX"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
