/*
 * Drives the demo login through AppHost into the trades list and on to three follow-up screens,
 * checking each against the text of the captured screens. The last test needs no host; it checks
 * only the default filter built from the fragment's arguments. Most screen checks inspect the last
 * captured screen, whose text starts with "screen: " followed by the activity's class name.
 */
package atws.activity.trades;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import amc.datamodel.trades.TradesFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Trades: the demo user's filled order as a trade, its details, its order placed again, its tax lots; a screen opened for a symbol lists that symbol's trades. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TradesJobTest {

    @Test
    public void tradeAndItsDetails() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;"
            + "click:Trades;click:SLD", 60);
        // Joining all screens lets the list row be found even though the last screen is the
        // details page.
        String all = String.join("\n", host.screens());
        // Rows render as lines prefixed with "| ", so symbol, side, quantity and price appear as
        // consecutive lines.
        assertTrue(all, all.contains("ACME\n  | SLD\n  | 10\n  | 95"));
        String last = host.screens().get(host.screens().size() - 1);
        // The order id is wrapped in Unicode left-to-right embedding and pop-directional marks, so
        // a plain "5002" would not match this line.
        assertTrue(last, last.startsWith("screen: " + TradeDetailsActivity.class.getName()) && last.contains("Sold 10 ACME")
            && last.contains("Order id\n  | \u202a5002\u202c"));
    }

    @Test
    public void tradesOrderPlacedAgainOnTheOppositeSide() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;"
            + "click:Trades;click:SLD;wait:2;click:Opposite side;wait:2", 60);
        String last = host.screens().get(host.screens().size() - 1);
        // The opposite of the sold trade is a buy, prefilled with the trade's quantity of 10 and a
        // limit price of 95.0, the trade's price.
        assertTrue(last, last.startsWith("screen: atws.activity.orders.OrderEditActivity") && last.contains("| Buy\n")
            && last.contains("[order_edit_quantity: 10]") && last.contains("| Limit\n") && last.contains("[order_edit_price: 95.0]"));
    }

    @Test
    public void changeTaxLotsOpensTheTaxOptimizerOfThePickedContract() throws Exception {
        AppHost host = new AppHost();
        // Change tax lots first asks for a contract; picking ACME leads to the tax optimizer for
        // that contract.
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;"
            + "click:Trades;wait:2;press:More;click:Change tax lots;wait:2;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:3", 60);
        String last = host.screens().get(host.screens().size() - 1);
        // The loaded URL carries conid 1001 for ACME and the user name as query parameters.
        assertTrue(last, last.startsWith("screen: atws.activity.webdrv.restapiwebapp.taxlot.TaxOptimizerWebAppActivity")
            && last.contains("web page: https://portal.example.com/taxoptimizer/?conid=1001&user=demo&"));
    }

    @Test
    public void symbolOfTheScreenFiltersTrades() {
        TradesFragment page = new TradesFragment();
        Bundle args = new Bundle();
        // The symbol goes in under the "atws.activity.symbol" key, which defaultFilter reads.
        args.putString("atws.activity.symbol", "GLOBX");
        page.setArguments(args);
        TradesFilter filter = page.defaultFilter();
        assertTrue(filter.accept("GLOBX"));
        assertFalse(filter.accept("ACME"));
        // A fragment with no arguments gets a filter that accepts ACME as well, so no symbol
        // narrows it.
        assertTrue(new TradesFragment().defaultFilter().accept("ACME"));
    }
}
