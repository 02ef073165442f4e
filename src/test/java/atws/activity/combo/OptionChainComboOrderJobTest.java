package atws.activity.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atws.shared.persistent.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** A two-leg strategy of the legacy option chain traded as one combo order. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class OptionChainComboOrderJobTest {

    @Before
    public void legacyChain() {
        Config.INSTANCE.showLegacyContractDetails(true);
        Config.INSTANCE.showLegacyOptionChains(true);
    }

    @Test
    public void twoLegsAreTradedAsOneComboOrder() throws Exception {
        // prices stand still here, but option prices follow the days left to expiry: the combo's quote
        // is checked as the legs' sums (mid last, a 0.1 spread each); a limit far below the ask stays working
        // (the post-trade line names the combo by its symbol once its quote came, else by its legs)
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        StubTradingServer server = new StubTradingServer(new StubData(json.put("tickIntervalMs", 0)));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
                    + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:2;"
                    + "click:Acme Corporation;wait:2;click:Options;wait:3;tap:oc_primary_text@105;wait:1;click:Puts;wait:1;tap:oc_primary_text@95;wait:1;"
                    + "click:Trade;wait:3;type:order_edit_quantity=2;type:order_edit_price=1;click:Submit buy order;wait:3", 120);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| +1 ACME 18JUN27 105 C +1 ACME 18JUN27 95 P\n  | Trade"));
            // the order entry of the combo, priced from its legs; the placed order follows on the post-trade screen
            Matcher quote = Pattern.compile("OrderEditActivity  \\[Mobile Trader]\n  \\| ACME\n  \\| Last (\\S+)   Bid (\\S+)   Ask (\\S+)\n").matcher(screens);
            assertTrue(screens, quote.find());
            double last = Double.parseDouble(quote.group(1)), bid = Double.parseDouble(quote.group(2)), ask = Double.parseDouble(quote.group(3));
            assertEquals(screens, 0.2, ask - bid, 1e-6);
            assertEquals(screens, (bid + ask) / 2, last, 1e-6);
            assertTrue(screens, screens.matches("(?s).*PostTradeExperienceActivity.*\\| Submitted\n  \\| BUY 2 \\S+ LMT 1\\.0\n.*"));
            StubData.Order order = server.data().orders().get(server.data().orders().size() - 1);
            // the server got one order for the combo of both legs
            assertTrue(order.m_conidEx, order.m_conidEx.matches("\\d+_1;\\d+_1@SMART"));
            assertEquals(2, order.m_quantity, 0);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
