package atws.activity.orders;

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
            server.data().addOrder("DU100001", "1001@SMART", "S", 5, 80.0, "STP").m_parentId = parent.m_id;
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;wait:2;click:BUY 5 LMT 90.0;wait:3;click:SELL 5 ACME STP 80.0;wait:3", 60);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| Order status: Submitted\n  | Orders\n  | SELL 5 ACME LMT 110.0\n  | 0/5\n  | SELL 5 ACME STP 80.0\n  | 0/5\n"));
            // the tapped child's own order edit: a stop without children of its own
            String last = host.screens().get(host.screens().size() - 1);
            assertTrue(last, last.startsWith("screen: atws.activity.orders.OrderEditActivity") && last.contains("| Sell\n")
                && last.contains("[order_edit_price: 80.0]") && !last.contains("| Orders\n"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
