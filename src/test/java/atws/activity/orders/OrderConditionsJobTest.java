package atws.activity.orders;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * Order conditions from the order entry: a price condition on the order's contract (its market
 * data from the server), back to the order, transmitted with it; the server holds the order
 * until the condition is met.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderConditionsJobTest {

    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void aPriceConditionHoldsTheOrder() throws Exception {
        OrderEntryJobTest.buyFromDetails('B');
        AppHost host = new AppHost();
        host.drive(OrderEntryJobTest.TO_DETAILS + "wait:4;type:order_edit_quantity=5;type:order_edit_price=90;click:Conditions;wait:2;"
            + "click:Add condition;wait:2;type:condition_value=1000;click:Save;wait:2;click:Submit buy order;wait:3", 70);
        String screens = String.join("\n", host.screens());
        // the cell follows the condition's contract through its market data
        assertTrue(screens, screens.matches("(?s).*OrderConditionsActivity.*\\| Price of ACME   Last 100\\.?\\d*   Bid .*"));
        assertTrue(screens, screens.matches("(?s).*OrderEditActivity.*\\| Conditions\n  \\| Price of ACME >= 1000\n.*"));
        // sent with the condition, the order waits for it: the post-trade screen shows it held
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.orders.PostTradeExperienceActivity") && last.contains("| PreSubmitted\n  | BUY 5 ACME LMT 90.0"));
    }

    /** Save with a condition left without a value: the screen stays and says why. */
    @Test
    public void aConditionWithoutValueIsNotSaved() throws Exception {
        OrderEntryJobTest.buyFromDetails('B');
        AppHost host = new AppHost();
        host.drive(OrderEntryJobTest.TO_DETAILS + "wait:4;click:Conditions;wait:1;click:Add condition;click:Save;wait:1", 60);
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.orders.orderconditions.OrderConditionsActivity")
            && last.contains("| Enter a value for every condition"));
    }
}
