/*
 * Drives the watchlist by script. A searched contract added to the list must show a changing price
 * and open its details. The delayed-data notice for a future shows once and its answer is stored.
 * QuotesPageNameFilter caps page names at 32 characters.
 */
package atws.activity.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannedString;

import atws.activity.ccpcloud.QuotesPageNameFilter;
import atws.activity.contractdetails4.ContractDetailsActivity4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** The watchlist as a user runs it: search a contract, add it, watch its prices, open its details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WatchlistJobTest {

    /**
     * Ends with a semicolon so each test can append its own steps.
     */
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";

    @Test
    public void searchAddsTheContractWhosePricesMoveAndATapOpensItsDetails() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(LOGIN + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:5;"
                + "click:Acme Corporation", 60);
        List<String> lasts = new ArrayList<>();
        for (String screen : host.screens()) {
            // The marker is 23 characters long, so row + 23 is the start of the line after the
            // company row, and the first line from there is collected as the price.
            int row = screen.indexOf("| Acme Corporation\n  | ");
            // row > 0 limits the check to root container screens that actually show the ACME row.
            if (screen.startsWith("screen: atws.activity.main.RootContainerActivity") && row > 0) {
                String last = screen.substring(row + 23).split("\n")[0];
                if (!lasts.contains(last)) {
                    lasts.add(last);
                }
                // the row shows the stand-in's change, volume and the demo account's position
                assertTrue(screen, screen.contains("| 1250") && screen.contains("| Position\n  | 100"));
            }
        }
        // At least two distinct collected values across the screens means the price changed during
        // the five-second wait.
        assertTrue(String.join("\n", host.screens()), lasts.size() >= 2);
        assertTrue(String.join("\n", host.screens()), top instanceof ContractDetailsActivity4);
        assertTrue(host.screens().get(host.screens().size() - 1), host.screens().get(host.screens().size() - 1).contains("| ACME STK"));
    }

    @Test
    public void delayedDataIsToldOnceAndTheAnswerIsKept() throws Exception {
        AppHost host = new AppHost();
        host.drive(LOGIN + "press:Search;type:EditTextContractSelect=ES;click:ES  Future  E-mini S&P 500;click:ES  2025-06-20;click:Ok", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("  dialog:\n  | ES\n  | Market data from CME is delayed."));
        // Only the final screen is searched: after Ok the notice must no longer be shown.
        assertTrue(screens, !screens.substring(screens.lastIndexOf("screen:")).contains("is delayed."));
        // The answer is kept as a stored availability entry for FUT on CME.
        assertNotEquals(null, atws.shared.persistent.SharedPersistentStorage.instance().findDataAvailability("FUT", "CME"));
    }

    @Test
    public void pageNamesStopAt32Characters() {
        QuotesPageNameFilter filter = new QuotesPageNameFilter(RuntimeEnvironment.getApplication());
        String name31 = "abcdefghijklmnopqrstuvwxyz01234";
        // Per the InputFilter contract, null accepts the input and "" rejects it. Here 31
        // characters plus "5" makes 32, which is accepted with no toast.
        assertNull(filter.filter("5", 0, 1, new SpannedString(name31), 31, 31));
        assertNull(ShadowToast.getLatestToast());
        // Here 31 plus "56" makes 33, so the whole insert is rejected and a toast appears.
        assertEquals("", filter.filter("56", 0, 2, new SpannedString(name31), 31, 31));
        assertNotEquals(null, ShadowToast.getTextOfLatestToast());
        // replacing characters keeps the length
        assertNull(filter.filter("XY", 0, 2, new SpannedString(name31 + "5"), 0, 2));
    }
}
