/*
 * Logs the demo user in through AppHost and drives the navigation drawer, checking which screens,
 * web pages and dialogs appear and which activity is left on top. The first three tests use the
 * regular build and start no server of their own. The impact tests start a StubTradingServer from
 * the demo data, point the app at it with system properties and switch AllowedFeatures to the
 * impact build, then undo the session, the build flag, the server and the port property in
 * finally, so later tests run on the regular build.
 */
package atws.activity.navmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import atws.activity.main.RootContainerActivity;
import atws.activity.navmenu.accountmenu.AccountMenuSubActivity;
import atws.activity.portfolio.PortfolioContainerFragment;
import atws.activity.trades.TradingSettingsActivity;
import atws.impact.homepage.ImpactHomepageFragment;
import atws.impact.navigation.ImpactNavigationDrawer;

import control.AllowedFeatures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubTradingServer;

/** The navigation menu as a user runs it from the first screen (regular and impact builds). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NavigationJobTest {

    /**
     * Shared login prefix for the regular tests, starting from Trade on the welcome screen; the
     * impact tests type their own script starting from Log In.
     */
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";

    @Test
    public void menuSwitchesPageLogsOutAndTheNextLoginOpensTheLastScreen() throws Exception {
        AppHost host = new AppHost();
        // Logout appears twice, for the drawer item and for the confirming dialog's button; the
        // second login then must reopen Portfolio, the last page picked in the menu.
        Activity top = host.drive(LOGIN + "press:MENU;click:Account;press:MENU;click:Portfolio;press:MENU;click:Logout;click:Logout;"
                + "type:edit_username=demo;type:edit_password=demo123;click:Log In", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Statements and tax"));
        // the account page from the server's account link
        assertTrue(screens, screens.contains("| web page: https://portal.example.com/account/?user=demo&"));
        // Logout asks first (dialog 3), then the login screen shows again
        assertTrue(screens, screens.contains("Log out of the app?"));
        // The first login screen coming before the last one shows it appeared at least twice,
        // before and after the logout.
        assertTrue(screens, screens.indexOf("screen: atws.activity.login.LoginActivity") < screens.lastIndexOf("screen: atws.activity.login.LoginActivity"));
        assertTrue(screens, top instanceof RootContainerActivity);
        assertTrue(screens, ((RootContainerActivity) top).fragment() instanceof PortfolioContainerFragment);
    }

    @Test
    public void accountMenuOpensStatementsWithTheServersLinks() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(LOGIN + "press:MENU;click:Statements and tax", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, top instanceof AccountMenuSubActivity);
        // The sub-screen's title is the label of the account menu item that opened it.
        assertEquals("Statements and tax", String.valueOf(top.getTitle()));
        // Only the text from the last screen marker on is searched, so the match must come from
        // the opened sub-screen.
        assertTrue(screens, screens.substring(screens.lastIndexOf("screen:")).contains("| Statements"));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeavingAndOkLeaves() throws Exception {
        AppHost host = new AppHost();
        // the scanners list opened from the drawer is a root: its menu button opens the drawer, Back closes it, then asks
        Activity top = host.drive(LOGIN + "press:MENU;click:Scanners;press:MENU;back;back;click:OK;wait:2", 60);
        String screens = String.join("\n", host.screens());
        // The scanners screen must list the drawer's Alerts list item, proving its menu button
        // opened the drawer.
        assertTrue(screens, screens.matches("(?s).*ScannersListActivity[^\n]*\n(  \\| [^\n]*\n)*  \\| Alerts list\n.*"));
        String asked = screens.substring(screens.lastIndexOf("screen:"));
        // On the last screen the drawer is gone and only the leave dialog, ending with Cancel and
        // OK, remains.
        assertTrue(asked, asked.startsWith("screen: atws.activity.scanners.ScannersListActivity") && !asked.contains("Alerts list")
            && asked.matches("(?s).*dialog:\n  \\| [^\n]*\n  \\| Cancel\n  \\| OK\n?"));
        // OK leaves the app: no screen of it is left
        assertNull(screens, top);
    }

    @Test
    public void impactLoginOpensHomeWhoseDrawerShowsTheAccountAndCarbonOffsets() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        // Switched on before the host is built, so the welcome leads to the impact login; it is
        // switched off again in finally.
        AllowedFeatures.impactBuild(true);
        try {
            AppHost host = new AppHost();
            Activity top = host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU", 40);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("screen: atws.impact.login.ImpactLoginActivity"));
            assertTrue(screens, ((RootContainerActivity) top).fragment() instanceof ImpactHomepageFragment);
            ImpactNavigationDrawer drawer = (ImpactNavigationDrawer) ((RootContainerActivity) top).navigationDrawer();
            assertTrue(drawer.drawerLayout().isDrawerOpen(Gravity.START));
            assertNotNull(screens, drawer.m_accountSummaryItem.getNetLiquidationText());
            // The expected tonnage is read from the stub data for account DU100001 and the current
            // calendar year, so the assertion follows the data instead of a fixed number.
            Object tons = server.data().carbonOffsetsSummary("DU100001", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).get("amountTons");
            assertTrue(screens, screens.contains("| Carbon offsets: " + tons + " t this year"));
            // the bottom navigation's screens are not in the drawer
            assertTrue(screens, screens.contains("| Watchlists"));
        } finally {
            // the impact session ends while its build and server are still there
            ((atws.app.Client) atws.shared.app.BaseClient.instance()).applicationLogOut(false, false, control.ErrorReason.SILENT);
            AllowedFeatures.impactBuild(false);
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    @Test
    public void impactHomeAccountDepositHelpAndSettingsLoadTheServersLinks() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        AllowedFeatures.impactBuild(true);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Deposit opens outside the app, so its only trace is the host's printout; System.out is
        // restored in finally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AppHost host = new AppHost();
            Activity top = host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Deposit;click:Account;wait:1;back;"
                    + "press:MENU;click:Help;wait:1;back;press:MENU;click:Settings;wait:1", 60);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("| web page: https://portal.example.com/home/?user=demo&"));
            assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("the app asked the device to open android.intent.action.VIEW https://www.example.com/funding/deposit"));
            assertTrue(screens, screens.contains("AccountDetailsActivity  [Mobile Trader]\n  | web page: https://portal.example.com/account/accountDetails?user=demo&"));
            // Help loads the FAQ page of the server's faq link, Settings the trading settings under the account link
            assertTrue(screens, screens.contains("FAQWebAppActivity  [Mobile Trader]\n  | web page: https://help.example.com/faq?"));
            // Only the text after the last screen marker is checked, so the trading settings page
            // must belong to the screen left on top.
            assertTrue(screens, top instanceof TradingSettingsActivity
                && screens.substring(screens.lastIndexOf("screen:")).contains("| web page: https://portal.example.com/account/tradingSettings?user=demo&"));
        } finally {
            System.setOut(out);
            ((atws.app.Client) atws.shared.app.BaseClient.instance()).applicationLogOut(false, false, control.ErrorReason.SILENT);
            AllowedFeatures.impactBuild(false);
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
