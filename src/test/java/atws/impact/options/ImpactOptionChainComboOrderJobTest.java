package atws.impact.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** The impact option chain's two-leg strategy traded as one combo order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactOptionChainComboOrderJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void twoLegsAreTradedAsOneComboOrder() throws Exception {
        // prices stand still here (legs' sum: last 12.3, ask 12.4); a limit below the ask stays working
        // (the post-trade line names the combo by its symbol once its quote came, else by its legs)
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        StubTradingServer server = new StubTradingServer(new StubData(json.put("tickIntervalMs", 0)));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
                    + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Options;wait:3;"
                    + "click:JUN 18 '27 105 C;click:JUN 18 '27 95 P;click:Strategy: 2 legs;click:Trade;wait:3;"
                    + "type:impact_order_quantity=1;type:impact_order_price=12.3;wait:1;click:Submit buy order;wait:3", 90);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| 1 x JUN 18 '27 95 P\n  | -\n  | +\n  | Delete\n  | Trade\n"));
            // the combo's order entry, then the placed order on the post-trade screen
            assertTrue(screens, screens.contains("ImpactOrderEditActivity  [Mobile Trader]\n  | ACME\n"));
            // its legs panel lists the strategy's legs, on the order's side
            assertTrue(screens, screens.matches("(?s).*ImpactOrderEditActivity.*\\| BOT ACME 18JUN27 105 C [^\n]*\n  \\| BOT ACME 18JUN27 95 P [^\n]*\n  \\| Buy\n.*"));
            assertTrue(screens, screens.matches("(?s).*ImpactPostTradeExperienceActivity.*\\| Submitted\n  \\| BUY 1 \\S+ LMT 12.3\n.*"));
            StubData.Order order = server.data().orders().get(server.data().orders().size() - 1);
            assertTrue(order.m_conidEx, order.m_conidEx.matches("\\d+_1;\\d+_1@SMART"));
            assertEquals(1, order.m_quantity, 0);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
