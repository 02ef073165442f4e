package atws.impact.orders;

import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Impact order entry from a contract's details: order type and time in force from their sheets, quantity and limit price, the order placed through the stand-in and its post-trade status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactOrderEntryJobTest {
    private static final String TO_ENTRY = "click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
            + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Buy;wait:3;";

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void limitOrderIsPlacedAndShowsItsStatus() throws Exception {
        AppHost host = new AppHost();
        host.drive(TO_ENTRY + "click:Limit;wait:1;click:Buy ACME at your limit price or better;click:Time in force;wait:1;click:Working until it fills or you cancel it;"
                + "type:impact_order_quantity=5;type:impact_order_price=90;wait:1;click:Submit buy order;wait:3;back;wait:3", 90);
        String screens = String.join("\n", host.screens());
        // the order type sheet describes each type for the side and contract
        assertTrue(screens, screens.contains("| Order type\n  | Limit\n  | Buy ACME at your limit price or better\n  | Market\n"
                + "  | Buy ACME at the lowest ask price available\n  | Stop\n  | Buy when the market reaches your stop price"));
        assertTrue(screens, screens.contains("| Time in force\n  | Day\n  | Working until the market closes on "));
        // the OPG row (a token with no entry of its own) takes the DAY description, with its date too
        assertTrue(screens, screens.matches("(?s).*\\| OPG\n  \\| Working until the market closes on [A-Z][a-z]{2} \\d+\n.*"));
        assertTrue(screens, screens.contains("| Buy\n  | Main account\n  | Quantity\n  | [impact_order_quantity: 5]\n  | Limit\n  | Gtc\n  | [impact_order_price: 90]\n  | Estimated total 450.00"));
        // the impact post-trade screen follows the placed order
        assertTrue(screens, screens.matches("(?s).*ImpactPostTradeExperienceActivity.*\\| Submitted\n  \\| BUY 5 ACME LMT 90.0\n.*"));
        // back on the details, the order is among the contract's orders
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.impact.contractdetails3.ContractDetailsActivity3") && last.contains("| BUY 5 LMT 90.0"));
    }

    @Test
    public void amountsTheRulesRefuseAreNotPlaced() throws Exception {
        AppHost host = new AppHost();
        host.drive(TO_ENTRY + "type:impact_order_quantity=0;type:impact_order_price=90;click:Submit buy order;wait:1;click:OK;"
                + "type:impact_order_quantity=2.5;click:Submit buy order;wait:3", 90);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Enter a quantity greater than zero"));
        // the stand-in's rules for ACME: whole shares
        assertTrue(screens, screens.contains("| Quantity 2.5 must be at least 1 in steps of 1"));
        assertTrue(screens, !screens.contains("Order status:"));
    }
}
