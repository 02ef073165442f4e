/*
 * Opens BookTrader through the legacy menu, which is switched on in the shared Config singleton
 * before driving, picks a contract from the search and checks the ladder screen. The second test
 * taps a bid level to enter a ten-lot order and sees the order's size replace the book's size at
 * that level. It then taps that level again and confirms the cancel.
 */
package atws.activity.booktrader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** BookTrader as a user runs it: the legacy menu's BookTrader, a contract from the search, the ladder the stand-in's book gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BookTraderJobTest {

    @Test
    public void searchOpensTheLadderOfTheContractsBook() throws Exception {
        AppHost host = new AppHost();
        atws.shared.persistent.Config.INSTANCE.showLegacyMenu(true);
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Booktrader;"
                + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:3", 60);
        String screens = String.join("\n", host.screens());
        // Only the text after the last "screen:" marker belongs to the final screen, so the checks
        // look at where the script ended.
        String last = screens.substring(screens.lastIndexOf("screen:"));
        assertTrue(screens, last.startsWith("screen: atws.activity.booktrader.BookTraderActivity"));
        assertTrue(last, last.contains("| 100.00"));
    }

    @Test
    public void aTappedBidPlacesAnOrderOnItsLevelAndATapOnItCancelsItAfterConfirmation() throws Exception {
        AppHost host = new AppHost();
        atws.shared.persistent.Config.INSTANCE.showLegacyMenu(true);
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Booktrader;"
                + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:2;tap:600@99.90;type:quantity=10;click:Transmit;wait:2;"
                + "tap:10@99.90;click:Yes;wait:2", 90);
        String screens = String.join("\n", host.screens());
        // order entry at the tapped price; the ladder shows the order's size in the bid cell of its level, then the book's size again
        assertTrue(screens, screens.contains("BookTraderOrderEntryActivity  [Mobile Trader]\n  | ACME\n  | Buy\n  | 100.00\n  | 99.95\n  | 99.90"));
        assertTrue(screens, screens.contains("| 99.95\n  | 10\n  | 99.90"));
        assertTrue(screens, screens.contains("  dialog:\n  | Cancel the order to buy at 99.90?\n  | No\n  | Yes"));
        String last = screens.substring(screens.lastIndexOf("screen:"));
        // After the cancel the level shows the book's 600 again, and no dialog is left open.
        assertTrue(last, last.startsWith("screen: atws.activity.booktrader.BookTraderActivity") && last.contains("| 99.95\n  | 600\n  | 99.90") && !last.contains("dialog"));
    }
}
