/*
 * Drives the impact build to contract details 3 from a watchlist search and checks the recorded
 * screens for each contract type. An option shows its price and Greeks, and a combo shows its
 * legs. A stock shows its orders and several web sections loaded with conid and user. A user
 * barred from options gets the permission prompt instead of the option chain. @Before and @After
 * switch the impact build on and off around every test.
 */
package atws.impact.contractdetails3;

import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;
import control.Control;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Impact contract details 3 opened from a watchlist row: its sections, web sections and the options permission request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactContractDetailsJobTest {
    /**
     * This is the impact login script: the first Log In click precedes the credentials, and the
     * script ends on Watchlists, where each test starts its search.
     */
    private static final String LOGIN = "click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;";

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    /**
     * One string of all screens lets each assertion search the whole journey.
     */
    private static String screens(AppHost host) {
        return String.join("\n", host.screens());
    }

    @Test
    public void optionShowsItsGreeksAndComboItsLegsWithTheUnderlyingsNews() throws Exception {
        AppHost host = new AppHost();
        // The back step returns from the option's details before the combo search, so both
        // contracts appear in the recorded screens.
        host.drive(LOGIN + "press:Search;type:EditTextContractSelect=ACME 1;click:Acme Corporation;click:Acme Corporation;wait:2;back;"
                + "press:Search;type:EditTextContractSelect=ACME C;click:Acme Corporation;click:ACME COVERED CALL;wait:2", 90);
        String screens = screens(host);
        // Black-Scholes on ACME at 100 for the 100 call, 30% volatility
        assertTrue(screens, screens.contains("| ACME 18JUN27 100 C OPT\n  | 9.1"));
        assertTrue(screens, screens.contains("| Greeks\n  | Delta 0.5"));
        assertTrue(screens, screens.contains("| Implied volatility 30.0%\n  | News"));
        assertTrue(screens, screens.contains("| ACME COVERED CALL BAG"));
        assertTrue(screens, screens.contains("| Legs\n  | ACME\n  | ACME 18JUN27 100 C 2027-06-18 100 Call\n  | News"));
        // an option's and a combo's news are those of the underlying
        assertTrue(screens, screens.contains("| web page: https://lens.example.com/news/1001?"));
        // News pages for 4001 or 6001 must not load; only the one for 1001 is expected.
        assertTrue(screens, !screens.contains("news/4001") && !screens.contains("news/6001"));
    }

    @Test
    public void stockShowsItsOrdersAndLoadsTheCalendarImpactLensAndNewsPages() throws Exception {
        AppHost host = new AppHost();
        host.drive(LOGIN + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:2;click:More;wait:2", 60);
        String screens = screens(host);
        assertTrue(screens, screens.contains("| ACME STK\n  | 100"));
        // a section's "More" opens the section's page of the fundamentals web app for the contract
        assertTrue(screens, screens.contains("| web page: https://portal.example.com/fundamentals/calendar?conid=1001&"));
        assertTrue(screens, screens.contains("| Orders\n  | SELL 10 LMT 95.0\n  | 10\n  | Filled"));
        assertTrue(screens, screens.contains("| web page: https://calendar.example.com/?conid=1001&user=demo&"));
        assertTrue(screens, screens.contains("| web page: https://lens.example.com/cd?conid=1001&user=demo&"));
        assertTrue(screens, screens.contains("&showFinLens=true"));
        assertTrue(screens, screens.contains("| web page: https://lens.example.com/news/1001?user=demo&"));
        // A stock has neither a Greeks section nor a Legs section.
        assertTrue(screens, !screens.contains("| Greeks") && !screens.contains("| Legs"));
    }

    @Test
    public void optionsOfAUserWhoMayNotTradeThemAskForThePermission() throws Exception {
        AppHost host = new AppHost();
        try {
            // The feature flag is set before driving and reset to null in finally, so it does not
            // stay set for other tests.
            Control.instance().allowedFeatures().update(Collections.singletonMap("disableOptionExercise", true));
            host.drive(LOGIN + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;click:Options", 60);
        } finally {
            Control.instance().allowedFeatures().update(Collections.singletonMap("disableOptionExercise", null));
        }
        String screens = screens(host);
        assertTrue(screens, screens.contains("| Options trading permissions required\n  | Request options trading permissions for your account"));
        // The prompt replaces the option chain, which must never have been opened.
        assertTrue(screens, !screens.contains("ImpactOptionChainActivity"));
    }
}
