/*
 * Switches on the impact build, opens Interactive advisors from the menu and posts an invest
 * message for model GREEN to the page. It then checks the signed-on URL each screen loaded and
 * that IAInvestActivity ends on top.
 */
package atws.impact.explore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.impact.explore.iainvest.IAInvestActivity;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Interactive Advisors: the menu opens the signed-on portfolio page; its "invest" message opens the invest page for the model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class IAPortfolioJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void theInvestMessageOpensTheModelsInvestPage() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Interactive advisors;wait:2;"
            + "page:{\"action\":\"invest\",\"data\":{\"model\":\"GREEN\"}};wait:2", 60);
        String screens = String.join("\n", host.screens());
        // The (?s) flag lets .* span lines. The URL must end its line, and the token must be 36
        // characters of hex digits or dashes.
        assertTrue(screens, screens.matches("(?s).*IAPortfolioActivity.*\\| web page: https://sso\\.example\\.com/sso/Dispatcher\\?action=ia_invest&service=AM\\.LOGIN&user=demo&token=[-0-9a-f]{36}\n.*"));
        assertTrue(screens, top instanceof IAInvestActivity);
        // The invest URL differs in its action and in the trailing model taken from the message's
        // data.
        assertTrue(screens, screens.matches("(?s).*IAInvestActivity.*\\| web page: https://sso\\.example\\.com/sso/Dispatcher\\?action=impact_invest&service=AM\\.LOGIN&user=demo&token=[-0-9a-f]{36}&model=GREEN\n.*"));
    }
}
