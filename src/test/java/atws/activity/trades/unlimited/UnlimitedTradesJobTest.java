/*
 * Checks the unlimited trades screen in two ways. A full AppHost run reads the last screen's
 * summary and rows, and a direct call to the companion's rows builder works on hand-made trades.
 * The builder takes trades in any order plus a date format and returns one flat list. That list
 * mixes account header, date header and trade rows, which the test reads back by index and cast.
 */
package atws.activity.trades.unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amc.table.BaseTableRow;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import trades.Trade;
import utils.TimeUtilities;

/** Unlimited trades: the demo user's trades with their date range, count and realized P&L; their grouping by account and day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UnlimitedTradesJobTest {

    @Test
    public void tradesWithDateRangeAndPnl() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Orders trades;"
            + "click:Unlimited trades;wait:2", 60);
        String last = host.screens().get(host.screens().size() - 1);
        // The expected day is computed from the trade's server time string, not written out,
        // because its text depends on the default locale.
        String day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(TimeUtilities.parseServerTime("20261210-15:30:00")));
        // the sell of 10 ACME at 95 closed part of a position bought at 90: 50 realized, 5.26% of the 950 traded
        assertTrue(last, last.contains(day + "\n  | 1 trades\n  | 50.00\n  | 5.26%"));
        // The row shows side and quantity, then the price followed by the traded value 10 × 95 =
        // 950.0, then the realized P&L.
        assertTrue(last, last.contains("DU100001\n  | " + day + "\n  | 50.00\n  | ACME") && last.contains("Sold 10\n  | 95 950.0\n  | 50.00"));
    }

    @Test
    public void rowsGroupByAccountAndDayNewestFirst() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Trade older = trade("DU2", "20261201-10:00:00", 5.0);
        Trade morning = trade("DU1", "20261210-09:00:00", -20.0);
        Trade evening = trade("DU1", "20261210-16:00:00", 50.0);
        Trade noTime = trade("DU1", null, null);
        // Trades are passed unsorted, with the no-time trade in the middle, so the order below
        // comes from the builder itself.
        List<BaseTableRow> rows = UnlimitedTradesSubscription.Companion.rows(Arrays.asList(older, morning, noTime, evening), format);
        // Nine rows: the DU1 header, the Dec 10 header, evening, morning, the dateless header, the
        // no-time trade, the DU2 header, the Dec 1 header and the older trade.
        assertEquals(9, rows.size());
        // DU1 comes before DU2 even though DU2's trade is listed first.
        assertEquals("DU1", ((UnlimitedTradesTableRow.AccountHeaderRow) rows.get(0)).account());
        UnlimitedTradesTableRow.DateHeaderRow dec10 = (UnlimitedTradesTableRow.DateHeaderRow) rows.get(1);
        // A day header sums its trades' P&L: 50 + (-20) = 30.00.
        assertEquals("30.00", dec10.pnl());
        // Within a day the later trade comes first.
        assertEquals(evening, ((UnlimitedTradesTableRow) rows.get(2)).trade());
        assertEquals("-20.00", ((UnlimitedTradesTableRow) rows.get(3)).pnl());
        // a trade without a time comes last, under a day without a date, with no P&L
        assertEquals("", ((UnlimitedTradesTableRow.DateHeaderRow) rows.get(4)).date());
        assertEquals("", ((UnlimitedTradesTableRow) rows.get(5)).pnl());
        assertEquals("DU2", ((UnlimitedTradesTableRow.AccountHeaderRow) rows.get(6)).account());
        assertEquals("5.00", ((UnlimitedTradesTableRow.DateHeaderRow) rows.get(7)).pnl());
    }

    /**
     * Builds a trade with only account, time and realized P&L set; a null time and P&L model a
     * trade missing both.
     */
    private static Trade trade(String account, String time, Double pnl) {
        Trade trade = new Trade();
        trade.account(account);
        trade.tradeTime(time);
        trade.realizedPnl(pnl);
        return trade;
    }
}
