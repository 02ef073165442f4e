/*
 * Runs a whole login and sync session through AppHost against a StubTradingServer loaded from the
 * demo data. It then checks the three places the result lands: the rendered screen text, the
 * device's stored quote pages together with the subscription's page tracker, and the watchlist XML
 * the server now holds. The two helpers find a page by name and flatten its quotes into a list
 * string of conid@exchange entries. This lets the assertions compare whole ordered lists in one
 * string.
 */
package atws.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amc.persistent.QuotePersistentItem;

import atws.app.SubscriptionMgr;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.storage.WatchlistSyncHelper;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.StubTradingServer;

/** Watchlist cloud sync as a user runs it from the watchlist's page menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WatchlistSyncJobTest {

    @Test
    public void importsAChosenStoredWatchlistThenUploadsTheDevicesWatchlists() throws Exception {
        // The server is read from the demo JSON and started; its port is read back afterwards
        // rather than fixed.
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        // The host and port properties are set before AppHost is created, so the app connects to
        // this server.
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // The script logs in, imports "US stocks" from the offered lists, then reopens the
            // More menu to upload the device's watchlists.
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
                    + "press:More;click:Import watchlists;click:US stocks;click:Start;"
                    + "press:More;click:Import watchlists;click:Upload watchlists", 60);
            // All captured screens are joined, so one contains check can match rows anywhere in
            // the run; the joined text also serves as the failure message.
            String screens = String.join("\n", host.screens());
            // the lists the stand-in keeps are offered; the one chosen is on the device afterwards
            assertTrue(screens, screens.contains("| US stocks\n  | Futures & FX\n  | Start"));
            assertTrue(screens, screens.contains("| US stocks  SYNCED\n  | Futures & FX"));
            assertEquals("Watchlists uploaded", ShadowToast.getTextOfLatestToast());

            // The imported page must be stored with its quotes in their original order.
            QuotePagePersistentItem imported = page(SharedPersistentStorage.instance().quotePages(), "US stocks");
            assertEquals("[1001@SMART, 1002@SMART]", conidExes(imported));
            List<String> shown = new ArrayList<>();
            // Page tracker entries are untyped, so each is cast to QuotePage to read its name.
            for (Object page : SubscriptionMgr.quotesSubscription().pageTracker().pages()) {
                shown.add(((QuotePage) page).name());
            }
            // Only the chosen list is imported; "Futures & FX" was offered but must not appear.
            assertTrue(shown.toString(), shown.contains("US stocks") && !shown.contains("Futures & FX"));

            // the stand-in now keeps the device's watchlists (its empty default page has no list)
            Vector<QuotePagePersistentItem> stored = WatchlistSyncHelper.parseWatchlistXml(server.data().cloudFile("watchlists.xml"));
            assertEquals(1, stored.size());
            assertEquals("[1001@SMART, 1002@SMART]", conidExes(page(stored, "US stocks")));
        } finally {
            // Stopping the server and clearing the port in finally keeps a failed run from leaving
            // a listening server or a stale port for later tests; the host property stays set.
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * Returns the first page whose name equals name exactly; a missing page fails the test with
     * AssertionError instead of returning null.
     */
    private static QuotePagePersistentItem page(List<QuotePagePersistentItem> pages, String name) {
        for (QuotePagePersistentItem page : pages) {
            if (name.equals(page.pageName())) {
                return page;
            }
        }
        throw new AssertionError("no page " + name);
    }

    /**
     * For a page holding 1001 and 1002 on SMART this yields "[1001@SMART, 1002@SMART]", the
     * List.toString form the assertions compare against.
     */
    private static String conidExes(QuotePagePersistentItem page) {
        List<String> result = new ArrayList<>();
        for (Object quote : page.quotes()) {
            result.add(((QuotePersistentItem) quote).conidEx().conIdExchange());
        }
        return result.toString();
    }
}
