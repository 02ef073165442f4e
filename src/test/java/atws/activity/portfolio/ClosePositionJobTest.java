package atws.activity.portfolio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Close position: a portfolio row expands (bid/ask), then opens its contract details, whose "Close position" opens the order entry selling the whole long position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClosePositionJobTest {

    @Test
    public void closeFromPortfolioRow() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;wait:2;"
            + "click:ACME;wait:1;click:ACME;wait:2;press:More;click:Close position (long 100);wait:2", 60);
        String last = host.screens().get(host.screens().size() - 1);
        // the first tap expands the row: its expander shows the stand-in's bid and ask (size x price, price x size) and
        // its loaded chart (no status text left before the next row)
        String all = String.join("\n", host.screens());
        assertTrue(all, all.matches("(?s).*  \\| ACME\n(  \\| [^\n]*\n){4}  \\| 300 x [0-9.]+\n  \\| [0-9.]+ x 200\n  \\| ACME 18JUN27 100 C\n.*"));
        assertTrue(last, last.startsWith("screen: atws.activity.orders.OrderEditActivity"));
        assertTrue(last, last.contains("  | ACME\n") && last.contains("  | Sell\n") && last.contains("[order_edit_quantity: 100]")
            && last.contains("Submit sell order"));
    }
}
