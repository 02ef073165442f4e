/*
 * Tests impact order entry sized by a cash amount instead of a share count. TO_AMOUNT is the
 * shared prefix: log in, open ACME, start a buy, switch the quantity row to amount mode through
 * its icon and set the limit price to 90. Each test appends its own amount and steps. One checks
 * that an amount buying whole shares is placed and then cancelled; the other checks that an amount
 * worth less than one share is refused before any order is placed.
 */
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

/** Impact order entry sized in cash: the quantity row switched to an amount, the market hours row, the order the amount buys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactOrderAmountJobTest {
    /**
     * The trailing semicolon lets each test concatenate its further steps directly.
     */
    private static final String TO_AMOUNT = "click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
            + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Buy;wait:3;"
            + "tap:qty_mode_change_icon@Quantity;wait:1;type:impact_order_price=90;";

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void cashAmountBuysWholeShares() throws Exception {
        AppHost host = new AppHost();
        // Market hours and account are changed before submitting, so the post-trade and cancel
        // checks cover an overnight order on the second account.
        host.drive(TO_AMOUNT + "type:impact_order_quantity=500;click:Market hours;wait:1;click:Overnight;wait:1;click:Main account;wait:1;click:Savings;wait:1;click:Submit buy order;wait:3;click:Cancel order;wait:3", 90);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Market hours\n  | Regular hours\n  | Extended hours\n  | Overnight"));
        assertTrue(screens, screens.contains("| Amount\n  | [impact_order_quantity: 500]\n  | Limit\n  | Time in force\n  | [impact_order_price: 90]\n"
                + "  | Estimated total 500.00\n  | Market hours\n  | Overnight"));
        // 500 USD at the limit of 90 buys 5 whole shares; placed on the second account, the post-trade screen follows it there
        assertTrue(screens, screens.matches("(?s).*ImpactPostTradeExperienceActivity.*\\| Submitted\n  \\| BUY 5 ACME LMT 90.0\n.*"));
        // cancelled there too
        String last = host.screens().get(host.screens().size() - 1);
        // Checks both that the last screen shows the cancelled order and that no screen during the
        // whole run said "No order".
        assertTrue(last, last.contains("| Cancelled\n  | BUY 5 ACME LMT 90.0\n") && !screens.contains("No order"));
    }

    @Test
    public void amountBuyingLessThanAShareIsRefused() throws Exception {
        AppHost host = new AppHost();
        host.drive(TO_AMOUNT + "type:impact_order_quantity=50;click:Submit buy order;wait:3", 90);
        String screens = String.join("\n", host.screens());
        // 50 at a limit of 90 is about 0.56 of a share, below one whole share, so submission is
        // refused.
        assertTrue(screens, screens.contains("| Amount 50 buys less than 1 ACME at 90"));
        // No post-trade screen anywhere means the order was never placed.
        assertTrue(screens, !screens.contains("ImpactPostTradeExperienceActivity"));
    }
}
