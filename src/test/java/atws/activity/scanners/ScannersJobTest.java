/*
 * Runs the scanner jobs through AppHost scripts: creating a device scanner, listing device and
 * cloud scanners, editing filters, deleting from the manage screen and removing after a
 * confirmation. The AScannersManager singleton is the state shared with the app. It is cleared
 * before each test, and assertions read the saved scanners from it after the drive.
 */
package atws.activity.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.shared.activity.scanners.AScannersManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scanner.LocalScanner;

import stubs.AppHost;

/** The scanners jobs as a user runs them from the first screen, against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScannersJobTest {

    /**
     * Login prefix ending in a semicolon, so CREATE and each test can append steps.
     */
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";
    /** Makes the device scanner "Big gainers": stocks, top gainers, price above 10. */
    private static final String CREATE = LOGIN + "press:MENU;click:Scanners;click:Got it;click:New scanner;click:Stocks;click:Top gainers;"
        + "type:scanner_name=Big gainers;type:filter_price_above=10;click:Save;";

    /**
     * set(null, null) writes the private static s_instance field (the receiver is null for a
     * static field), so the next instance() call builds a new manager. Otherwise a scanner from an
     * earlier test could remain and break the get(0) and isEmpty checks.
     */
    @Before
    public void newAppProcess() throws Exception {
        // each test runs as a new app process: the scanners manager reads the user's scanners anew
        Field instance = AScannersManager.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Returns the last collected screen; an empty list would throw.
     */
    private static String last(AppHost host) {
        return host.screens().get(host.screens().size() - 1);
    }

    @Test
    public void createdScannerOpensWithTheServersResultsAndARowOpensDetails() throws Exception {
        AppHost host = new AppHost();
        // The first GLOBX tap expands its row, and the second opens its details.
        Activity top = host.drive(CREATE + "click:GLOBX;wait:1;click:GLOBX", 60);
        String screens = String.join("\n", host.screens());
        // both demo stocks are above 10, best gainer first; GLOBX's second tap opens its details
        assertTrue(screens, screens.matches("(?s).*ScannerActivity.*\\| Big gainers\\n  \\| ACME\\n.*\\| GLOBX\\n.*"));
        assertTrue(screens, top instanceof ContractDetailsActivity4);
        // the first tap expanded the row: its expander shows the stand-in's bid and ask
        assertTrue(screens, screens.matches("(?s).*\\| GLOBX\n  \\| Globex Industries\n(  \\| [^\n]*\n){2}  \\| 100 x [0-9.]+\n  \\| [0-9.]+ x 100\n.*"));
        assertTrue(screens, last(host).contains("| GLOBX STK"));
        // After the reset, the created scanner is the manager's only one, hence index 0.
        LocalScanner saved = (LocalScanner) AScannersManager.instance().scanners().get(0);
        // The typed filter_price_above=10 is saved as priceAbove=10.
        assertEquals("[priceAbove=10]", saved.scannerContent().filters().toString());
    }

    @Test
    public void listShowsDeviceAndCloudScannersAndAFailingScannerShowsItsError() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(LOGIN + "press:MENU;click:Scanners;click:High dividend", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Device scanners\n  | Cloud scanners\n  | US most active\n  | High dividend"));
        assertTrue(screens, top instanceof ScannerActivity);
        // The cloud scanner's error, naming HIGH_DIVIDEND, is shown under its title.
        assertTrue(screens, last(host).contains("| High dividend\n  | No scanner HIGH_DIVIDEND"));
    }

    @Test
    public void editedFiltersRunTheScannerAgain() throws Exception {
        AppHost host = new AppHost();
        host.drive(CREATE + "press:More;click:Edit scanner;type:filter_price_above=50;click:Save", 60);
        String result = last(host);
        // Raising the floor to 50 drops GLOBX, which the contract search shows at 42.1, and keeps
        // ACME.
        assertTrue(result, result.contains("| ACME") && !result.contains("| GLOBX"));
        assertEquals("[priceAbove=50]", ((LocalScanner) AScannersManager.instance().scanners().get(0)).scannerContent().filters().toString());
    }

    @Test
    public void manageScannersDeletesTheMarkedOnes() throws Exception {
        AppHost host = new AppHost();
        // back leaves the new scanner's results for the list, where More offers Manage scanners.
        host.drive(CREATE + "back;press:More;click:Manage scanners;click:Big gainers;press:Delete;click:Save", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.scanners.ScannerListEditActivity"));
        assertTrue(screens, last(host).contains("| Device scanners\n  | Cloud scanners"));
        assertTrue(AScannersManager.instance().scanners().isEmpty());
    }

    @Test
    public void removingAScannerAsksFirst() throws Exception {
        AppHost host = new AppHost();
        // The first removal is cancelled and the second confirmed; only the confirmed one removes
        // the scanner.
        host.drive(CREATE + "back;hold:Big gainers;click:Remove scanner;click:Cancel;hold:Big gainers;click:Remove scanner;click:Remove", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Remove this scanner?"));
        assertFalse(screens, last(host).contains("Big gainers"));
        // The manager holds no scanner afterwards, so the removal reached the saved list and not
        // just the screen.
        assertTrue(AScannersManager.instance().scanners().isEmpty());
    }
}
