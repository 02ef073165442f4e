/*
 * Robolectric test that drives a ChartAdapter in chart-trader mode with synthetic touch drags,
 * recording the price under the finger whenever a chart line is released. Known plot metrics tie
 * rows to prices, so the expected price at the drop point can be computed. A drag produces a
 * release only once the chart trader model shows the side-agnostic line.
 */
package atws.shared.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import chart.ChartPlotMetrics;
import chart.TickData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Price picking on a chart: a drag releases the side-agnostic line at the price under the finger. */
@RunWith(RobolectricTestRunner.class)
public class PricePickTest {

    @Test
    public void dragReleasesTheLineAtThePriceWhereTheFingerLeftIt() {
        Activity activity = Robolectric.buildActivity(ChartSubscriptionTest.ChartActivity.class).create().get();
        ChartSubscriptionTest.Parent parent = new ChartSubscriptionTest.Parent();
        atws.shared.activity.base.ChartSubscription chart = (atws.shared.activity.base.ChartSubscription) parent.childSubscription();
        final List<Double> picked = new ArrayList<>();
        // The anonymous adapter overrides the release hook to turn the release y into a price
        // through the view.
        ChartAdapter adapter = new ChartAdapter(activity, new FrameLayout(activity), true, chart, ChartView.Mode.chartTrader, null) {
            @Override
            public void onChartLineReleased(ChartTraderLine line, MotionEvent event) {
                picked.add(chartView().priceAt(event.getY()));
            }
        };
        ChartView view = adapter.chartView();
        view.layout(0, 0, 100, 200);
        // prices 90 (bottom) to 110 (top) plotted over the bitmap's 100 rows
        adapter.paintChart(new ChartPaintData(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), false)
            .plotMetrics(new ChartPlotMetrics(0, 0, 50, 100, 10, TickData.units(90), TickData.units(110))));
        // The 200-pixel-high view spans 110 at the top to 90 at the bottom, so y 100 is 100. The
        // drag below ends at y 50: 110 − 50 × 20 / 200 = 105.
        assertEquals(100.0, view.priceAt(100), 0.001);

        // Without the side-agnostic line there is nothing under the finger to drag, so no release
        // is reported.
        drag(view, 150, 50);
        assertTrue("no line to drag without price picking", picked.isEmpty());

        chart.chartTraderModel().setShowSideAgnosticLine(true);
        drag(view, 150, 50);
        assertEquals(1, picked.size());
        assertEquals(105.0, picked.get(0), 0.001);
        // A release also records a changed order line, which resetChangedOrderLines empties.
        assertNotNull(chart.chartTraderModel().changedOrderLines().get(0));
        chart.chartTraderModel().resetChangedOrderLines();
        assertTrue(chart.chartTraderModel().changedOrderLines().isEmpty());
    }

    private static void drag(ChartView view, float fromY, float toY) {
        // Down, move and up share one down time, 10 ms apart at x 10; the move and the up land at
        // toY, where the line is released.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
