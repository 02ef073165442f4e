/*
 * Logs in against a StubTradingServer, changes the working GLOBX order's limit from 40.0 to 41,
 * and checks the order entry, the post-trade screen, the order stored on the server and the
 * refreshed row.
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

/** Live orders: a working order tapped opens in the order entry, its new limit price modifies that order (no new one) and the row follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LiveOrdersModifyJobTest {

    @Test
    public void modifyLimitPrice() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;"
                + "click:Orders trades;click:Show all orders;click:GLOBX;wait:2;type:order_edit_price=41;click:Modify order;wait:2;back;wait:2", 60);
            String all = String.join("\n", host.screens());
            // The order entry must open prefilled with the order's current limit of 40.0.
            assertTrue(all, all.contains("[order_edit_price: 40.0]"));
            assertTrue(all, all.contains("PostTradeExperienceActivity") && all.contains("BUY 25 GLOBX LMT 41.0"));
            assertEquals(Double.valueOf(41.0), server.data().order(5001).m_price);
            // The server must still hold two orders; a modify sent as a new order would raise the
            // count.
            assertEquals(2, server.data().orders().size());
            String last = host.screens().get(host.screens().size() - 1);
            // After back, the list row must show the new price and no longer the old one.
            assertTrue(last, last.contains("BUY 25 LMT 41.0") && !last.contains("LMT 40.0"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
