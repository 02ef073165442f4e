package atws.impact.portfolio;

import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Impact portfolio: the bottom navigation's Portfolio lists the positions with their last price, change, size and daily P&L. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactPortfolioJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void positionsShowWithTheirDailyPnl() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:3;click:Portfolio;wait:3", 40);
        String screens = String.join("\n", host.screens());
        // ACME: 100 held, daily P&L = change x position
        // the header and each row show their cells alone
        assertTrue(screens, screens.matches("(?s).*\\| Holdings in all accounts\n  \\| Instrument\n  \\| Last\n  \\| Change\n  \\| Pos\n  \\| Daily P&L\n"
            + "  \\| ACME\n  \\| 10[0-9.]+\n  \\| 1\\.[0-9]+\n  \\| 100\n  \\| 1[0-9.]+\n  \\| ACME 18JUN27 100 C\n.*\\| ES\n  \\| 50[0-9.]+\n.*"));
    }
}
