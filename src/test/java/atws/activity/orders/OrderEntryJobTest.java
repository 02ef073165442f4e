package atws.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import atws.activity.contractdetails2.ContractDetailsActivity2;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Order entry as a user runs it from a contract's details: the details' Buy button opens the
 * order screen with the intent the details screen builds (createOrder), the user types a
 * quantity and a limit price, previews and transmits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderEntryJobTest {

    /** The user has gone back to the legacy details screen (the contract details 4 overflow's "Revert to legacy"). */
    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    static final String TO_DETAILS = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
        + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:2;click:Acme Corporation;wait:1;";

    /** The details screen opens order entry on the side once it shows (as its Buy/Sell button does). */
    static void buyFromDetails(char side) {
        fromDetails(cd -> cd.createOrder(side, false, null));
    }

    static void fromDetails(java.util.function.Consumer<ContractDetailsActivity2> action) {
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            boolean m_done;
            @Override public void onActivityResumed(Activity a) {
                if (a instanceof ContractDetailsActivity2 && !m_done) {
                    m_done = true;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> action.accept((ContractDetailsActivity2) a), 2500);
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    @Test
    public void limitOrderIsPreviewedAndTransmitted() throws Exception {
        AppHost host = new AppHost();
        host.drive(TO_DETAILS + "wait:3;click:Buy;wait:3;type:order_edit_quantity=5;type:order_edit_price=90;click:Preview;wait:2;click:Submit buy order;wait:3;"
            + "click:Modify order;wait:3;type:order_edit_price=91;click:Modify order;wait:3;back;wait:3", 90);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Amount: 450.00 USD Commission: 1.00 USD Margin: 112.50 USD Position: 105"));
        // the post-trade screen follows the order, and its modify; back on the details it is among the contract's orders
        assertTrue(screens, screens.matches("(?s).*PostTradeExperienceActivity.*\\| Submitted\n  \\| BUY 5 ACME LMT 90.0\n.*"));
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.contractdetails2.ContractDetailsActivity2") && last.contains("| BUY 5 ACME LMT 91.0"));
    }

    @Test
    public void anOrderTheRulesRefuseIsToldAndNotSent() throws Exception {
        buyFromDetails('B');
        AppHost host = new AppHost();
        host.drive(TO_DETAILS + "wait:4;type:order_edit_quantity=0;type:order_edit_price=90;click:Preview;wait:1;"
            + "type:order_edit_quantity=5;type:order_edit_price=90.03;click:Preview;wait:2;click:Submit buy order;click:OK;back;wait:2", 70);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Enter a quantity greater than zero"));
        // the server checks the order against the rules it sent: ACME's price moves in steps of 0.05
        assertTrue(screens, screens.contains("| Price 90.03 is not a multiple of the price increment 0.05"));
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.contractdetails2.ContractDetailsActivity2") && !last.contains("BUY 5 ACME"));
    }

    @Test
    public void exitStrategyIsPreviewedAsABracket() throws Exception {
        fromDetails(cd -> cd.exitStrategy(null));
        AppHost host = new AppHost();
        host.drive(TO_DETAILS + "wait:5;click:Preview;wait:2;click:Submit;click:Submit;wait:4", 70);
        String screens = String.join("\n", host.screens());
        // the long position of 100 closes above and below the price: preview dialog 175 shows the bracket
        assertTrue(screens, screens.matches("(?s).*ExitStrategyActivity.*dialog:.*\\| Quantity\n  \\| 100\n  \\| Order type\n  \\| Bracket\n"
            + "  \\| Profit taker limit price\n  \\| 105\\.0[05]?\n  \\| Stop loss stop price\n  \\| 95\\.0[05]?\n.*"));
    }

    @Test
    public void theExitStrategyOfAPlacedOrderIsAttachedToIt() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // the post-trade screen's exit strategy returns its prices to the entry, which attaches both legs to the order
            new AppHost().drive(TO_DETAILS + "wait:3;click:Buy;wait:3;type:order_edit_quantity=5;type:order_edit_price=90;"
                + "click:Submit buy order;wait:3;click:Exit strategy;wait:4;click:Preview;wait:2;click:Submit;wait:3;click:Modify order;wait:3", 90);
            StringBuilder legs = new StringBuilder();
            StubData.Order parent = null;
            for (StubData.Order order : server.data().orders()) {
                if (order.m_parentId != null) {
                    parent = server.data().order(order.m_parentId);
                    legs.append(order.m_side).append(' ').append(order.m_type).append(' ').append(order.m_price).append(' ').append(order.m_status).append(';');
                }
            }
            assertEquals("S LMT 94.5 PreSubmitted;S STP 85.5 PreSubmitted;", legs.toString());
            // the legs work once the order filled
            server.tick("1001@SMART", 89.9);
            assertEquals("Filled", parent.m_status);
            assertEquals(2, server.data().orders().stream().filter(o -> o.m_parentId != null && "Submitted".equals(o.m_status)).count());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    @Test
    public void aOneCancelsAnotherGroupIsSentAndAFillCancelsTheOther() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // the rules allow simulated OCA for stocks: the order is staged, a GLOBX order joins it, the group is sent
            host.drive(TO_DETAILS + "wait:3;click:Buy;wait:3;type:order_edit_quantity=5;type:order_edit_price=90;click:One cancels another;wait:2;"
                + "click:Add order;wait:2;type:EditTextContractSelect=GLOBX;click:GLOBX  Stock  Globex Industries;wait:3;"
                + "type:order_edit_quantity=10;type:order_edit_price=40;click:Submit buy order;wait:2;click:Submit;wait:3", 90);
            String last = host.screens().get(host.screens().size() - 1);
            assertTrue(last, last.startsWith("screen: atws.activity.orders.oca.OneCancelsAnotherOrderActivity")
                && last.contains("BUY 5 ACME LMT 90.0: Order ") && last.contains("BUY 10 GLOBX LMT 40.0: Order "));
            StubData.Order acme = null;
            StubData.Order globx = null;
            for (StubData.Order order : server.data().orders()) {
                if (order.m_ocaGroup != null) {
                    if ("1001@SMART".equals(order.m_conidEx)) {
                        acme = order;
                    } else {
                        globx = order;
                    }
                }
            }
            assertTrue(acme != null && globx != null && acme.m_ocaGroup.equals(globx.m_ocaGroup) && "Submitted".equals(globx.m_status));
            // ACME's ask crosses 90: that order fills, and the group's other order is cancelled
            server.tick("1001@SMART", 89.9);
            assertEquals("Filled", acme.m_status);
            assertEquals("Cancelled", globx.m_status);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
