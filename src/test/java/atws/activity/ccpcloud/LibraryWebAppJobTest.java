package atws.activity.ccpcloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.quotes.QuotesActivity;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/**
 * The watchlist and scanners library web apps as a user runs them: the page is loaded from the
 * server's link with the sign-on parameters, and the messages it sends run scanners whose results
 * can be kept as a watchlist or a scanner page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LibraryWebAppJobTest {

    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";
    private static final String RUN = "page:{\"T\":\"HS\"};page:{\"T\":\"run_scanner\",\"P\":{\"name\":\"US most active\","
        + "\"scanCode\":{\"instrument\":\"STK\",\"scanType\":\"MOST_ACTIVE\"%s}}};";

    private List<QuotePagePersistentItem> m_pages;

    @Before
    public void keepPages() {
        m_pages = SharedPersistentStorage.instance().quotePages();
    }

    @After
    public void restorePages() {
        // the device's watchlists outlive the test (one storage object and watchlist subscription in the process)
        SharedPersistentStorage.instance().quotePages(m_pages);
        QuotesPageTracker.reloadWatchlistPages();
    }

    private static String last(AppHost host) {
        return host.screens().get(host.screens().size() - 1);
    }

    @Test
    public void watchlistLibraryScannerAddedToTheMonitorBecomesAScannerPage() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(LOGIN + "press:More;click:Watchlist library;" + String.format(RUN, "")
            + "click:Add to monitor;click:US most active;wait:2;click:Watchlists", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.matches("(?s).*WatchlistLibraryWebAppActivity.*\\| web page: "
            + "https://portal\\.example\\.com/watchlist_library\\?user=demo&token=[-0-9a-f]{36}&lang=.*"));
        // the preview shows what the stand-in's most active scan found among the stocks
        assertTrue(screens, screens.matches("(?s).*QuotesFromScannerActivity  \\[US most active].*Acme Corporation.*Globex Industries.*"));
        // the scanner page runs the scanner again when shown
        assertTrue(screens, top instanceof QuotesActivity);
        assertTrue(screens, screens.matches("(?s).*QuotesActivity  \\[Watchlists]\n  \\| Watchlists\n  \\| US most active\n[^:]*Globex Industries.*"));
    }

    @Test
    public void scannersLibraryRunsShowsEmptyAndFailingScansAndReloadsOnReturn() throws Exception {
        AppHost host = new AppHost();
        // the run's printout tells of each page load
        java.io.PrintStream console = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true));
        Activity top;
        try {
            top = host.drive(LOGIN + "press:MENU;click:Scanners library;"
                + String.format(RUN, ",\"filters\":{\"priceAbove\":100000}") + "wait:1;"
                + "page:{\"T\":\"run_scanner\",\"P\":{\"name\":\"High dividend\",\"scanCode\":{\"instrument\":\"STK\",\"scanType\":\"HIGH_DIVIDEND\"}}};wait:1;"
                + String.format(RUN, "") + "click:Save as watchlist;wait:1;back", 60);
        } finally {
            System.setOut(console);
            console.print(printed);
        }
        String screens = String.join("\n", host.screens());
        assertTrue(ShadowToast.showedToast("Scanner result is empty"));
        assertTrue(ShadowToast.showedToast("No scanner HIGH_DIVIDEND"));
        assertTrue(screens, screens.contains("| ✓ Scanner added as watchlist US most active"));
        // back from the cancelled preview the screen subscribes anew, which loads the page again
        assertTrue(screens, top instanceof ScannersWebAppActivity);
        assertTrue(printed.toString().contains("host: did back\n  web view loads https://portal.example.com/watchlist_library?"));
    }

    @Test
    public void aFailingScannerPageShowsItsErrors() throws Exception {
        // a scanner page kept from an earlier session whose scan the server no longer has
        QuotePagePersistentItem page = new QuotePagePersistentItem();
        page.m_pageName = "High dividend";
        page.m_pageId = "hd";
        page.m_pageType = QuotePageType.SCANNER;
        page.m_scannerJsonParams = "{\"instrument\":\"STK\",\"scanType\":\"HIGH_DIVIDEND\"}";
        List<QuotePagePersistentItem> pages = new ArrayList<>();
        pages.add(new QuotePagePersistentItem());
        pages.get(0).m_pageName = "Watchlists";
        pages.add(page);
        SharedPersistentStorage.instance().quotePages(pages);
        QuotesPageTracker.reloadWatchlistPages();
        AppHost host = new AppHost();
        host.drive(LOGIN + "click:High dividend;wait:2;click:Ok;click:Watchlists", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Error\n  | No scanner HIGH_DIVIDEND"));
    }
}
