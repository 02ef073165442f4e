/*
 * Drives the app through login, a search for ACME and its options chain, then builds a two-leg
 * strategy by picking a call and a put, taps the plus on the call's row and Delete on the put's
 * row. The recorded screens are joined into one text and searched for the strategy panel before
 * and after those taps. The impact build is switched on before each test and off after it, so
 * later tests see the regular build.
 */
package atws.impact.options;

import static org.junit.Assert.assertTrue;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** The impact option chain's strategy legs as a user builds them from ACME's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactOptionChainLegsJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void legsAreAddedResizedAndDeleted() throws Exception {
        AppHost host = new AppHost();
        // A "tap:X@Y" step aims at control X inside the row labelled Y, so the plus raises only
        // the call and Delete removes only the put.
        host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
                + "press:Search;type:EditTextContractSelect=AC;click:Acme Corporation;click:Acme Corporation;wait:3;click:Options;wait:3;"
                + "click:JUN 18 '27 105 C;click:JUN 18 '27 95 P;click:Strategy: 2 legs;tap:+@1 x JUN 18 '27 105 C;tap:Delete@1 x JUN 18 '27 95 P;wait:1", 90);
        String screens = String.join("\n", host.screens());
        // two legs picked from the chain; the call's size raised, the put deleted
        assertTrue(screens, screens.contains("| Strategy: 2 legs\n  | 1 x JUN 18 '27 105 C\n"));
        // After the taps the panel counts 1 leg, and the call's size has gone from 1 to 2.
        assertTrue(screens, screens.contains("| Strategy: 1 legs\n  | 2 x JUN 18 '27 105 C\n"));
    }
}
