/*
 * Drives the app through scripted user sessions and checks the text dumps of the screens they pass
 * through. Each script is the shared login-and-open prefix followed by test-specific steps. The
 * first test customizes the quote sections, asks IBot, swaps the buy and sell buttons, reverts to
 * legacy details and opens Options. The second test starts a local trading server seeded with an
 * extra working order, points the app at it through system properties, and cancels that order from
 * its sheet.
 */
package atws.activity.contractdetails4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import atws.activity.contractdetails2.ContractDetailsActivity2;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Contract details 4 as a user runs it from a watchlist row (the demo user has the feature on). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContractDetails4JobTest {

    /**
     * Semicolon-separated steps that log in, search for ACME and pick it. The final click on the
     * company name opens its contract details, so any steps appended after this start on that
     * screen.
     */
    private static final String OPEN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;"
            + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:5;click:Acme Corporation;";

    @Test
    public void aWatchlistRowOpensDetailsWithMarginOrdersAndTheOverflowRevertsToLegacy() throws Exception {
        AppHost host = new AppHost();
        Activity top;
        try {
            top = host.drive(OPEN + "wait:2;click:Ask IBot;back;press:More;click:Customize quote;click:Margin;back;wait:1;"
                    + "press:More;click:Swap buy and sell buttons;click:Revert to legacy;"
                    + "click:Options;click:Ok;page:{\"T\":\"HS\"};wait:1", 75);
        } finally {
            // Config.INSTANCE is a persisted singleton, so the swap and the hidden margin section
            // set by the script are reset here, even if drive throws, so they cannot reach later
            // tests.
            atws.shared.persistent.Config.INSTANCE.buySellReversed(false);
            atws.shared.persistent.Config.INSTANCE.cd4HiddenSections("");
        }
        String screens = String.join("\n", host.screens());
        // Customize quote lists the quote tab's sections; the unchecked margin leaves the page
        String customized = screens.substring(screens.indexOf("ContractDetails4WebSectionEditActivity"));
        assertTrue(customized, customized.contains("| Customize quote\n  | Chart\n  | Contract clarification\n  | Margin\n  | Ask IBot\n  | Fundamentals"));
        customized = customized.substring(customized.indexOf("screen: " + ContractDetailsActivity4.class.getName()));
        customized = customized.substring(0, customized.indexOf("\n  dialog:"));
        assertTrue(customized, customized.contains("| Ask IBot") && !customized.contains("| Margin"));
        // IBot loads the server's link about the contract
        assertTrue(screens, screens.contains("| web page: https://ibot.example.com/ibot?conid=1001&") && screens.contains("&from=QuoteDetails&"));
        // the legacy screen's buttons follow the swap
        assertTrue(screens, screens.substring(screens.lastIndexOf("screen: " + ContractDetailsActivity2.class.getName())).contains("| Chart\n  | Buy\n  | Sell\n"));
        // margin of the demo's 100 ACME at the stand-in's price (Reg T: initial 50%, maintenance 25% long / 30% short)
        assertTrue(screens, screens.contains("| Margin\n  | Initial (long)\n  | 500") && screens.contains("| Maintenance (long)\n  | 250")
                && screens.contains("| Maintenance (short)\n  | 300"));
        // The Orders section lists the account's working sell order for ACME under the IBot entry.
        assertTrue(screens, screens.contains("| Find information about ACME with Ibot\n  | Ask IBot\n  | Orders\n  | SELL 10 ACME LMT 95.0"));
        // The overflow sheet's first action names the held position, long 100, which is the size
        // the margin figures above rest on.
        assertTrue(screens, screens.contains("  dialog:\n  | Close position (long 100)\n  | Create alert\n  | Transaction history"));
        assertTrue(screens, screens.contains("ContractDetailsActivity2  [Mobile Trader]\n  | ACME STK"));
        // Revert to legacy is persisted, so the flag stays on after the script ends.
        assertTrue(atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails());
        // its Options open the web-app chain from the server's option_chains link; the page's handshake gets ACME
        assertTrue(screens, screens.contains("WebAppComboActivity  [Mobile Trader]\n  | web page: https://portal.example.com/optionchains/?"));
        // The handshake JSON is embedded as a quoted string inside the evaluated script, which is
        // why its quotes appear escaped.
        String handshake = shadowOf(AppHost.findWebView(top.getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(handshake, handshake.contains("\\\"SMB\\\":\\\"ACME\\\""));
    }

    @Test
    public void aWorkingOrderOpensItsSheetWhoseCancelIsConfirmedFirst() throws Exception {
        // Builds the server data from the demo file plus working buy order 5003, so that the ACME
        // details have an order row to tap and cancel.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.getJSONArray("orders").put(new JSONObject("{\"id\": 5003, \"account\": \"DU100001\", \"conidEx\": \"1001@SMART\", \"side\": \"B\","
                + " \"quantity\": 10, \"price\": 90.0, \"type\": \"LMT\", \"status\": \"Submitted\"}"));
        StubData data = new StubData(json);
        StubTradingServer server = new StubTradingServer(data);
        // Port 0 lets the server take any free port, and port() then reports the port it got.
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            host.drive(OPEN + "click:BUY 10 ACME LMT 90.0;click:Cancel order;click:Yes;wait:2", 60);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("  dialog:\n  | BUY 10 ACME LMT 90.0\n  | Submitted\n  | Modify\n  | Cancel order"));
            assertTrue(screens, screens.contains("  dialog:\n  | Are you sure you want to cancel this order?"));
            // Reading the order back from the server data shows that the confirmed cancel reached
            // the server, not only the screen.
            assertEquals("Cancelled", data.order(5003).m_status);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
