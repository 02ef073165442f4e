package atws.activity.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.persistent.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** The legacy option chain as a user runs it from the legacy contract details of ACME. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class OptionChainJobTest {

    /** The user has turned the legacy contract details and option chains on. */
    @Before
    public void legacyChain() {
        Config.INSTANCE.showLegacyContractDetails(true);
        Config.INSTANCE.showLegacyOptionChains(true);
    }

    @Test
    public void chainShowsPagesByExpiryWithPricesAndGreeksAndSelectsLegs() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
                + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:2;"
                + "click:Acme Corporation;wait:2;click:Options;wait:3;tap:oc_primary_text@105;wait:1;click:Puts;wait:1;tap:oc_primary_text@95;wait:1;"
                + "click:SEP 17 '27;wait:2;hold:110;wait:3", 120);
        String screens = String.join("\n", host.screens());
        // a page per expiry; the calls by strike (bid, ask, last, delta, strike) priced from ACME's price
        assertTrue(screens, screens.contains("| JUN 18 '27\n  | SEP 17 '27\n  | Calls\n  | Puts"));
        assertTrue(screens, screens.matches("(?s).*\\| 0\\.[0-9]{3}\n  \\| 100\n.*"));
        // a call and a put tapped: the strategy's two legs
        assertTrue(screens, screens.contains("+1 ACME 18JUN27 105 C") && screens.contains("+1 ACME 18JUN27 95 P"));
        // a long press opens the leg's details
        assertTrue(screens, screens.contains("ContractDetailsActivity2  [Mobile Trader]\n  | ACME 17SEP27 110 P"));
    }

    /** GLOBX has no option expiries: its chain says so, and still does when its data is subscribed again (after a lost connection). */
    @Test
    public void underlyingWithoutExpiriesStaysWithoutOptionsWhenSubscribedAgain() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.getJSONArray("optionChains").put(new JSONObject().put("underlying", "1002@SMART").put("expiries", new JSONArray()));
        StubTradingServer server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            OptionChainActivity chain = (OptionChainActivity) host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
                    + "press:Search;type:EditTextContractSelect=GLOBX;click:GLOBX  Stock  Globex Industries;wait:2;"
                    + "click:Globex Industries;wait:2;click:Options;wait:3", 120);
            assertTrue(String.join("\n", host.screens()), host.screens().get(host.screens().size() - 1).contains("| No options available"));
            // a lost connection unsubscribes the screen's data; the screen shown again subscribes it anew
            SubscriptionMgr.unsubscribeAll();
            chain.getSubscription().bindActivity(chain);
            TextView message = chain.findViewById(R.id.option_chain_message);
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals("No options available", message.getText().toString());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
