package atws.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Time in force as a user picks it in the order entry: the drop-down lists the values the order
 * rules allow, and the value picked goes out with the order and is kept with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TimeInForceJobTest {

    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void theTifPickedGoesOutWithTheOrder() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            OrderEntryJobTest.buyFromDetails('B');
            AppHost host = new AppHost();
            host.drive(OrderEntryJobTest.TO_DETAILS + "wait:4;click:Day;wait:1;click:Gtc;type:order_edit_quantity=5;type:order_edit_price=1;"
                + "click:Submit buy order;wait:3", 90);
            String screens = String.join("\n", host.screens());
            // the stock's rules allow these (the stand-in's defaults for STK)
            assertTrue(screens, screens.matches("(?s).*OrderEditActivity.*dialog:\n  \\| Day\n  \\| Gtc\n  \\| Ioc\n  \\| OPG\n.*"));
            assertTrue(screens, screens.contains("PostTradeExperienceActivity"));
            List<StubData.Order> orders = server.data().orders();
            StubData.Order order = orders.get(orders.size() - 1);
            assertEquals("5", String.valueOf((int) order.m_quantity));
            assertEquals("GTC", order.m_tif);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
