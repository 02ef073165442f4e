/*
 * Drives the order entry's chart price pick. A lifecycle callback waits for the full-screen
 * chart's first resume, finds its ChartView, records the price at one third of the chart's height
 * and drags the line there from the middle. The UI script then goes from login to Buy to Chart.
 * The test checks that the last screen is the order entry and that it holds exactly the recorded
 * price.
 */
package atws.activity.orders;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import atws.chart.FullScreenChartActivity;
import atws.shared.chart.ChartView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * Chart price pick from the order entry: its Chart button opens the full-screen chart in price-pick
 * mode, the user drags the price line, and the order entry opens with the price where it was let go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PricePickJobTest {

    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    @Test
    public void aPricePickedOnTheChartReachesTheOrderEntry() throws Exception {
        // picked holds the expected price and also serves as a guard: once it has an entry, later
        // resumes of the chart do nothing.
        List<Double> picked = new ArrayList<>();
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) {
                if (a instanceof FullScreenChartActivity && picked.isEmpty()) {
                    // The drag runs 2 s after the resume, which falls inside the script's wait:5
                    // that follows click:Chart.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        ChartView chart = chartView(a.getWindow().getDecorView());
                        // The target is one third of the height; a 900 px chart gives y = 300, and
                        // the drag starts at 450.
                        float y = chart.getHeight() / 3f;
                        // The price is read before the drag, from the chart's own mapping of y to
                        // price, so the test never computes it.
                        picked.add(chart.priceAt(y));
                        long t = SystemClock.uptimeMillis();
                        // All three events share the down time t and follow each other 10 ms apart
                        // at a fixed x of 10; the ACTION_UP at y is what lets the line go.
                        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, chart.getHeight() / 2f, 0));
                        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
                        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
                    }, 2000);
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        AppHost host = new AppHost();
        host.drive(OrderEntryJobTest.TO_DETAILS + "wait:3;click:Buy;wait:3;click:Chart;wait:5", 70);
        String last = host.screens().get(host.screens().size() - 1);
        // the chart gave way to the order entry, which holds the price where the line was let go, on ACME's 0.05 grid
        assertTrue(picked.toString(), picked.size() == 1 && picked.get(0) > 0 && Math.abs(picked.get(0) * 20 - Math.rint(picked.get(0) * 20)) < 1e-6);
        // The price field must show the Double's own string form, so the entry may not reformat or
        // round it.
        assertTrue(last, last.startsWith("screen: atws.activity.orders.OrderEditActivity") && last.contains("| Buy\n")
            && last.contains("[order_edit_price: " + picked.get(0) + "]"));
    }

    /**
     * Depth-first search that returns the first ChartView found. The loop's instanceof test stops
     * it at leaf views, and it returns null when there is none.
     */
    private static ChartView chartView(View view) {
        if (view instanceof ChartView) {
            return (ChartView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ChartView found = chartView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
