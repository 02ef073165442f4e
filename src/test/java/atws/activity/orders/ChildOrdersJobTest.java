package atws.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Child orders of an order: the order edit of a working parent lists the orders attached to it
 * (BaseWitchChildOrdersActivity), and a tap on one opens that child's order edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChildOrdersJobTest {

    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void parentListsItsChildrenAndATapOpensOne() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // a working bracket: the buy and its profit taker and stop loss, attached to it
            StubData.Order parent = server.data().addOrder("DU100001", "1001@SMART", "B", 5, 90.0, "LMT");
            server.data().addOrder("DU100001", "1001@SMART", "S", 5, 110.0, "LMT").m_parentId = parent.m_id;
            StubData.Order stop = server.data().addOrder("DU100001", "1001@SMART", "S", 5, 80.0, "STP");
            stop.m_parentId = parent.m_id;
            stop.m_tif = "GTC";
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;wait:2;click:BUY 5 LMT 90.0;wait:3;click:SELL 5 ACME STP 80.0;wait:3;"
                + "back;wait:1;back;wait:1;click:SELL 5 STP 80.0;wait:3;click:Modify order;wait:3", 90);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| Order status: Submitted\n  | Orders\n  | SELL 5 ACME LMT 110.0\n  | 0/5\n  | SELL 5 ACME STP 80.0\n  | 0/5\n"));
            // the tapped child's own order edit: a stop without children of its own, shown with its type and time in force
            assertTrue(screens, screens.matches("(?s).*screen: atws.activity.orders.OrderEditActivity[^\n]*\n(  \\|[^\n]*\n)*  \\| Sell\n(  \\|[^\n]*\n)*"
                + "  \\| Stop\n(  \\|[^\n]*\n)*  \\| Gtc\n.*"));
            // modified from the orders list, it keeps type and time in force, and waits for its parent to fill
            StubData.Order modified = server.data().order(stop.m_id);
            assertEquals("STP GTC PreSubmitted", modified.m_type + " " + modified.m_tif + " " + modified.m_status);
            assertTrue(screens, screens.matches("(?s).*PostTradeExperienceActivity.*\\| PreSubmitted\n.*"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
