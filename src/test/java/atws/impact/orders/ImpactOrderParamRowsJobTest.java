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

/** The order entry's account row; a placed order opened again from its row on the contract details: the entry shows its status and what the status colour means. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactOrderParamRowsJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void accountRowAndPlacedOrdersStatusRows() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
                + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Buy;wait:3;click:Main account;wait:1;click:Savings;wait:1;click:Savings;wait:1;click:Main account;wait:1;"
                + "type:impact_order_quantity=5;type:impact_order_price=90;wait:1;click:Submit buy order;wait:3;back;wait:3;"
                + "click:BUY 5 LMT 90.0;wait:3;press:Order status;wait:2", 90);
        String screens = String.join("\n", host.screens());
        // the account row's sheet offers the user's accounts; the row shows the one picked
        assertTrue(screens, screens.contains("dialog:\n  | Account\n  | Main account\n  | Savings") && screens.contains("| Buy\n  | Savings\n  | Quantity\n  | [impact_order_quantity"));
        // the entry opened on the order: its status, what the status colour means and the quantity filled, then the order's values
        assertTrue(screens, screens.matches("(?s).*ImpactOrderEditActivity[^\n]*\n  \\| ACME\n  \\| ACME price\n  \\| \\S+\n  \\| Submitted\n"
                + "  \\| \\W*Your order is working at the market until it fills or is cancelled\\.\\W*\n  \\| Filled\n  \\| 0\n  \\| Buy\n  \\| Main account\n  \\| Quantity\n  \\| \\[impact_order_quantity: 5\\].*"));
        // its info icon explains every status colour
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.matches("(?s)screen: atws.impact.orders.orderstatus.ImpactOrderStatusDescriptionActivity[^\n]*\n"
                + "  \\| \\W*Your order is on its way to the market and not working yet\\.\\W*\n.*Your order has been filled\\..*"));
    }
}
