package atws.activity.futurespread;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import atws.shared.persistent.Config;
import atws.shared.persistent.SharedPersistentStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** The future spread picker as a user runs it from the legacy contract details of an ES future. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class FutureSpreadJobTest {

    @Before
    public void legacyDetails() {
        Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void picksFrontAndBackMonthsAndASpreadGoesToAWatchlistAndItsDetails() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
                + "press:Search;type:EditTextContractSelect=ES;click:ES  Future  E-mini S&P 500;click:ES  2025-03-21;wait:2;click:Ok;"
                + "click:E-mini S&P 500;wait:2;click:Futures;wait:3;click:JUN 25;wait:1;click:More;wait:1;click:Buy ES JUN 25;wait:2;click:Add to watchlist;wait:1;click:Watchlists;wait:1;"
                + "click:Buy ES JUN 25;wait:1;click:Details;wait:2;back;wait:1;back;wait:1;back;wait:2", 120);
        String screens = String.join("\n", host.screens());
        // the future's front months; JUN picked: its back month's calendar spread, the reverse one behind More
        assertTrue(screens, screens.contains("FutureSpreadActivity  [Mobile Trader]\n  | ES\n  | MAR 25\n  | JUN 25\n"));
        assertTrue(screens, screens.contains("| SEP 25\n  | JUN 25\n  | Sell ES JUN 25\n  | SEP 25\n  | Buy ES SEP 25\n  | JUN 25\n  | Buy ES JUN 25\n  | SEP 25\n  | Sell ES SEP 25\n  | Less"));
        // the spread's action sheet, then the watchlist it went to
        assertTrue(screens, screens.contains("Reverse calendar\u202c\n  | Details\n  | Add to watchlist"));
        // its details: the spread priced from its legs (JUN less SEP)
        assertTrue(screens, screens.contains("ContractDetailsActivity2  [Mobile Trader]\n  | ES BAG\n  | -4"));
        // the confirmation names the spread by its underlying; back on the watchlist, the spread's row is below the future's
        String toast = ShadowToast.getTextOfLatestToast();
        assertEquals("ES added to watchlist", toast);
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.main.RootContainerActivity")
                && last.split("  \\| ES\n  \\| CME\n  \\| E-mini S&P 500\n", -1).length == 3);
        String saved = SharedPersistentStorage.instance().quotePages().get(0).quotes().toString();
        assertTrue(saved, saved.contains("3002_1;3003_-1@CME"));
    }
}
