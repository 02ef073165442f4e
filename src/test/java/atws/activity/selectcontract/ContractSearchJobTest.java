/*
 * Drives the contract search opened from the portfolio's search icon and checks the collected
 * screens. A type-ahead pick opens details and then appears as a recent. A future's expiry is
 * picked from a dialog. A full search by Enter lists matches, shows a toast when nothing matches,
 * and opens a single match at once.
 */
package atws.activity.selectcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.contractdetails4.ContractDetailsActivity4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** The contract search as a user runs it from the portfolio's search icon, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContractSearchJobTest {

    /**
     * Shared prefix that ends with the search open, with a trailing semicolon for appended steps.
     */
    private static final String SEARCH = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;press:Search;";

    /**
     * Joins all screens and cuts from the last "screen:" marker to get the final screen; with no
     * marker, lastIndexOf returns -1 and substring throws.
     */
    private static String last(AppHost host) {
        String screens = String.join("\n", host.screens());
        return screens.substring(screens.lastIndexOf("screen:"));
    }

    @Test
    public void typeAheadPickOpensDetailsAndTheContractIsRecentNextTime() throws Exception {
        AppHost host = new AppHost();
        // back from the details returns to the portfolio, and Search reopens the search, which
        // ends as the top activity.
        Activity top = host.drive(SEARCH + "type:EditTextContractSelect=AC;click:ACME  Stock  Acme Corporation;back;press:Search", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.contractdetails4.ContractDetailsActivity4  [Mobile Trader]\n  | ACME STK\n  | 100"));
        assertTrue(screens, top instanceof QueryContractActivity);
        assertTrue(screens, last(host).contains("| ACME SMART\n  | Acme Corporation"));
    }

    @Test
    public void derivativePickOffersTheFuturesAndOpensThePickedOne() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(SEARCH + "type:EditTextContractSelect=ES;click:ES  Future  E-mini S&P 500;click:ES  2025-06-20", 60);
        String screens = String.join("\n", host.screens());
        // Before the pick, the dialog lists the future's three expiries in order.
        assertTrue(screens, screens.contains("  dialog:\n  | ES Future\n  | ES  2025-03-21\n  | ES  2025-06-20\n  | ES  2025-09-19"));
        assertTrue(screens, top instanceof ContractDetailsActivity4);
        assertTrue(screens, screens.contains("| ES FUT\n  | 5061.5"));
    }

    @Test
    public void fullSearchListsEachMatchNoMatchSaysSoAndASingleMatchOpensAtOnce() throws Exception {
        AppHost host = new AppHost();
        // ZZZ matches nothing; GLO is typed over it and entered, and it matches only GLOBX.
        Activity top = host.drive(SEARCH + "type:EditTextContractSelect=E;enter:EditTextContractSelect;type:EditTextContractSelect=ZZZ;"
                + "type:EditTextContractSelect=GLO;enter:EditTextContractSelect", 60);
        String screens = String.join("\n", host.screens());
        // by symbol or company name: ACME and GLOBX by their company names
        assertTrue(screens, screens.contains("| ACME  Stock  Acme Corporation\n  | GLOBX  Stock  Globex Industries\n  | EUR.USD  Forex  European Monetary Union Euro\n  | ES  Future  E-mini S&P 500"));
        // Nothing but the title follows the ZZZ query, so no rows are listed.
        assertTrue(screens, screens.contains("| [EditTextContractSelect: ZZZ]\n  | Mobile Trader"));
        assertEquals("No contracts match your search.", ShadowToast.getTextOfLatestToast());
        assertTrue(screens, top instanceof ContractDetailsActivity4);
        // The single GLO match opens GLOBX's details directly, priced at 42.1.
        assertTrue(screens, last(host).contains("| GLOBX STK\n  | 42.1"));
    }
}
