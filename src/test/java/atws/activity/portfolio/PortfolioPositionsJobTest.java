package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atws.shared.uportfolio.UPortfolioBaseLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portfolio.Position;

import stubs.AppHost;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

/** Positions: rows with change and daily P&L from the stand-in, the instrument header sorts, the page menu has the combo legs switch and the forex switch, whose cash rows open the convert sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PortfolioPositionsJobTest {

    @Test
    public void positionsSortAndMenu() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;wait:2;"
            + "click:Instrument;wait:2;click:Instrument;wait:2;press:More;wait:1;back;wait:1;press:More;click:Show fx positions;wait:2;back;click:Market value;wait:1;click:Market value;wait:2", 60);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        // ACME: 100 long, change 1.5 (or 1.55 after a tick) from the close of 98.5, daily P&L = change x 100
        assertTrue(all, all.matches("(?s).*\\| ACME\n  \\| 100(\\.05)?\n  \\| 1\\.55?\n  \\| 100\n  \\| 15[05]\n.*"));
        assertTrue(all, all.matches("(?s).*\\| ES\n  \\| 5012\\.(25|5)\n  \\| 22\\.(25|5)\n  \\| 2\n  \\| 4[45](\\.5)?\n.*"));
        // the page menu: the positions page's items and the combo legs switch
        assertTrue(all, all.contains("  dialog:\n  | Show fx positions\n  | Refresh\n  | Group combo legs"));
        // the instrument header sorted by symbol, descending first: ES above ACME; the second tap turns it ascending
        assertTrue(all, all.matches("(?s).*\\| ES\n(  \\|[^\n]*\n)*  \\| ACME\n.*"));
        String last = screens.get(screens.size() - 1);
        // forex balances show as cash rows of their currency, valued in the base currency; a second tap opens the convert sheet
        assertTrue(last, last.contains("EUR\u202c\n  | Market value\n  | 2175") && last.contains("GBP\u202c\n  | Market value\n  | 635"));
        assertTrue(last, last.matches("(?s).*  dialog:\n(  \\|[^\n]*\n)*  \\| (EUR|GBP)(\n.*)?"));
        assertTrue(last, last.indexOf("  | ACME\n") > 0 && last.indexOf("  | ACME\n") < last.indexOf("  | ES\n"));
    }

    /** Descending sorts by unrealized P&L and by expiration put the positions that have no such value last. */
    @Test
    public void descendingPnlAndExpirationKeepPositionsWithoutValueLast() {
        UPortfolioBaseLogic logic = new UPortfolioBaseLogic(null, UPortfolioType.COMMON, UPortfolioSorting.LEGACY_SYMBOL, true, false, 10, 0, null, null);
        Position acme = position("ACME", "150.00", "");
        Position es = position("ES", "-20.00", "90");
        Position globx = position("GLOBX", null, "30");
        // the unrealized P&L header turned descending: the largest P&L first, GLOBX (no price yet, so no P&L) last
        logic.sortingTypeChanged(UPortfolioSorting.LEGACY_PNL, false, false, false);
        assertEquals(Arrays.asList("ACME", "ES", "GLOBX"), symbols(logic.sort(Arrays.asList(globx, es, acme))));
        // expiration descending: the latest expiry first, the stock without an expiry last
        logic.sortingTypeChanged(UPortfolioSorting.EXPIRATION, false, false, false);
        assertEquals(Arrays.asList("ES", "GLOBX", "ACME"), symbols(logic.sort(Arrays.asList(acme, globx, es))));
    }

    private static Position position(String symbol, String unrealizedPnl, String daysToExpiry) {
        Position position = new Position();
        position.symbol(symbol);
        position.formattedUnrealizedPnl(unrealizedPnl);
        position.calendarDaysToLtd(daysToExpiry);
        return position;
    }

    private static List<String> symbols(List<Position> positions) {
        List<String> symbols = new ArrayList<>();
        for (Position position : positions) {
            symbols.add(position.symbol());
        }
        return symbols;
    }
}
