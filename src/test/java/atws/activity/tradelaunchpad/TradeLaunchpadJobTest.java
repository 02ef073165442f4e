package atws.activity.tradelaunchpad;

import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Trade launchpad: the portfolio's Trade button opens the sheet with its counters and recents; Buy searches a contract for a buy order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TradeLaunchpadJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void sheetShowsCountersAndOpensOrderSearch() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:3;click:Portfolio;wait:3;click:ACME;wait:3;back;wait:2;click:Trade;wait:3;click:Buy;wait:2;type:EditTextContractSelect=ACME;wait:3;click:Acme Corporation;wait:3", 60);
        String screens = String.join("\n", host.screens());
        // the sheet: the working orders and today's trades counted by the stand-in, the contract just viewed
        assertTrue(screens, screens.matches("(?s).*  dialog:\n  \\| Buy\n  \\| Sell\n  \\| Search\n  \\| Orders\n  \\| 1\n  \\| Trades\n  \\| [0-9]+\n.*"
            + "\\| Recently viewed\n  \\| ACME\n.*"));
        // Buy searches for the contract to buy and opens the order entry on the buy side
        assertTrue(screens, screens.matches("(?s).*ImpactOrderEditActivity.*\\| Submit buy order\n.*"));
    }
}
