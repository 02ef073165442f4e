package atws.activity.booktrader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** BookTrader (G5 J5) as a user runs it: the legacy menu's BookTrader, a contract from the search, the ladder the stand-in's book gives. */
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
        String last = screens.substring(screens.lastIndexOf("screen:"));
        assertTrue(screens, last.startsWith("screen: atws.activity.booktrader.BookTraderActivity"));
        assertTrue(last, last.contains("| 100.00"));
    }
}
