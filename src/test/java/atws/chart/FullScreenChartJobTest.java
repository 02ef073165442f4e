/*
 * Scripts whole user journeys with AppHost, in a fresh process each time: log in, search ACME,
 * open its details, then act on the chart. The checks read the recorded screen dumps. They look
 * for the 1w bars with a MOM(10) study and the TradingView web page, for the order edit screen
 * after a line drag with a price on the 0.05 grid, and for a tooltip that stays closed on the next
 * chart open. The h1000dp screen qualifier applies to every test.
 */
package atws.chart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * The chart as a user runs it from a contract's details (the chart section of contract details 4):
 * full screen with the server's bars of the chosen period, a study added in the chart settings,
 * the TradingView chart and back; an order's line dragged on the section's chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FullScreenChartJobTest {

    @Test
    public void periodAndStudyShowOnTheChartThenTradingViewAndBack() throws Exception {
        AppHost.newProcess();
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;"
            + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:3;click:Acme Corporation;wait:2;press:ACME;wait:1;"
            + "click:1w;wait:1;press:Chart settings;click:Add study;click:Momentum;wait:1;click:TradingView;wait:2;click:TradingView;click:I am sure;wait:1", 90);
        List<String> screens = host.screens();
        // The two texts may be on different screens, so seen searches each one across all recorded
        // screens.
        assertTrue(seen(screens, "| 1w: ") && seen(screens, "; MOM(10) "));
        assertTrue(seen(screens, "web page: https://portal.example.com/tvchart/"));
    }

    @Test
    public void draggingTheOrderLineOfTheDetailsChartOpensTheOrderAtThePriceWhereItIsLeft() throws Exception {
        AppHost.newProcess();
        AppHost host = new AppHost();
        Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;"
            + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:3;click:Acme Corporation;wait:3;drag:ACME=-60;wait:1", 90);
        // The last recorded screen is the one shown after the drag and the final wait.
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.contains("Modify order") && !last.contains("[order_edit_price: 95.0]"));
        // the price is on ACME's price grid (0.05)
        java.util.regex.Matcher price = java.util.regex.Pattern.compile("\\[order_edit_price: ([0-9.]+)\\]").matcher(last);
        // Multiplying by 20 and comparing with the nearest whole number tests the 0.05 grid: 94.35
        // gives 1887.0 and passes, while 94.37 gives 1887.4 and fails. The 1e-6 tolerance absorbs
        // floating-point error.
        assertTrue(last, price.find() && Math.abs(Double.parseDouble(price.group(1)) * 20 - Math.rint(Double.parseDouble(price.group(1)) * 20)) < 1e-6);
        assertTrue(top instanceof atws.activity.orders.OrderEditActivity);
    }

    @Test
    public void theNewChartsTooltipShowsUntilTheUserClosesIt() throws Exception {
        AppHost.newProcess();
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:Search;"
            + "type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:3;click:Acme Corporation;wait:2;press:ACME;wait:2;"
            + "click:Try our new TradingView charts;wait:1;back;wait:1;press:ACME;wait:3", 90);
        List<String> screens = host.screens();
        String last = screens.get(screens.size() - 1);
        assertTrue(seen(screens, "| New chart mode\n  | Try our new TradingView charts"));
        // The tooltip text is searched on the last screen only, because earlier screens did show
        // it.
        assertTrue(last, last.contains("FullScreenChartActivity") && !last.contains("Try our new TradingView charts"));
    }

    /**
     * Returns true as soon as any screen dump contains the text, and false for an empty list.
     */
    private static boolean seen(List<String> screens, String text) {
        for (String screen : screens) {
            if (screen.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
