package atws.activity.orders;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * Order entry add-ons as a user meets them from a contract's (legacy) details and its Buy button:
 * a bond's order shows the bond's description header, and the order type is picked in the
 * drop-down list (ButtonBaseSpinner).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderEntryAddOnsJobTest {

    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void aBondOrderShowsTheBondsDescription() throws Exception {
        OrderEntryJobTest.buyFromDetails('B');
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;type:EditTextContractSelect=T;"
            + "click:T  Bond  US Treasury Note 4.25% 2030;wait:2;click:US Treasury Note 4.25% 2030;wait:5;click:Description;wait:1", 60);
        String screens = String.join("\n", host.screens());
        // the header's values come from the bond's data (the stand-in's demo.json) as the record holds it
        assertTrue(screens, screens.matches("(?s).*OrderEditActivity.*\\| T\n  \\| Last [^\n]*\n  \\| Description\n  \\| Issuer\n  \\| United States Treasury\n"
            + "  \\| Maturity\n  \\| 2030-05-15\n  \\| Coupon\n  \\| 4.25\n  \\| Ratings\n  \\| AA\\+\n  \\| Buy\n.*"));
        // a tap on the header folds the section
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.contains("| Description\n  | Buy\n"));
    }

    @Test
    public void theOrderTypePickedInTheDropDownIsTheOrderSent() throws Exception {
        OrderEntryJobTest.buyFromDetails('B');
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;type:EditTextContractSelect=GLOBX;"
            + "click:GLOBX  Stock  Globex Industries;wait:2;click:Globex Industries;wait:1;wait:4;click:Limit;wait:1;click:Market;type:order_edit_quantity=5;click:Submit buy order;wait:3;"
            + "click:View trades;wait:3;click:BOT;wait:2", 90);
        String screens = String.join("\n", host.screens());
        // the drop-down lists the types the order rules allow
        assertTrue(screens, screens.matches("(?s).*OrderEditActivity.*dialog:\n  \\| Limit\n  \\| Market\n.*"));
        // with no price typed only a market order can go out: it fills at the contract's price, and is a trade
        assertTrue(screens, screens.matches("(?s).*PostTradeExperienceActivity.*\\| Filled\n  \\| BUY 5 GLOBX MKT\n.*"));
        // View trades lists the order's contract's trades alone (the data's ACME trades not among them)
        assertTrue(screens, screens.matches("(?s).*TradesActivity[^\n]*\n(  \\|[^\n]*\n)*?  \\| BOT\n.*") && !screens.contains("| SLD"));
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.trades.TradeDetailsActivity") && last.contains("| Bought 5 GLOBX\n"));
    }
}
