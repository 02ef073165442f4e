/*
 * Robolectric tests that take a ChartSubscription, created as the only child of a minimal
 * ParentSubscription, through its life: give it a contract record, bind it to an activity that
 * collects every paint, feed prices, then unsubscribe. The stub activity keeps each ChartPaintData
 * passed to its paint callback. Tests read the newest paint as the last list element and compare
 * list sizes to prove that no paint happened. They idle the main looper before reading paints so
 * that posted paints have run. The server-backed test starts a stub trading session and polls for
 * bars, which arrive from a background load.
 */
package atws.shared.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;

import chart.TickData;
import chart.TimeSeriesKey;

import control.Record;
import control.StubSession;

import java.util.ArrayList;
import java.util.List;

import mktdata.MktDataField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubTradingServer;

/**
 * The chart subscription charts the record's prices and paints them for the bound screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartSubscriptionTest {

    /**
     * Minimal activity meeting IChartActivity; the chart subscription paints through the callback
     * it returns.
     */
    public static class ChartActivity extends Activity implements ChartSubscription.IChartActivity {
        /**
         * Every paint the chart delivered, in order; the last element is the current picture.
         */
        final List<ChartPaintData> m_painted = new ArrayList<>();

        @Override
        public IChartPaintCallback getChartPaintCallback() {
            // Each callback call appends one element, so the list grows by one per paint.
            return m_painted::add;
        }

        @Override
        public void updateChartSize() {
        }
    }

    /**
     * Parent whose child is a chart subscription in price-select mode; PricePickTest reuses it.
     */
    static class Parent extends ParentSubscription {
        Parent() {
            super(new BaseSubscription.SubscriptionKey("chart-test"));
        }

        @Override
        public ChildSubscription createChildSubscription() {
            // The mode given here is what the first test reads back from the chart trader model.
            return new ChartSubscription(this, true, ChartView.Mode.priceSelect);
        }
    }

    @Test
    public void chartsLastPricesForBoundScreen() {
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).create().get();
        Parent parent = new Parent();
        // The parent builds its child through createChildSubscription, hence the cast.
        ChartSubscription chart = (ChartSubscription) parent.childSubscription();
        Record record = new Record("1001@SMART");
        record.update(MktDataField.SEC_TYPE, "STK");
        // Hands the chart the contract and its record; the subscription itself starts at
        // parent.subscribe below.
        chart.key(record.conidExchObj(), record);
        assertTrue(ChartTraderModel.isSupportedContract(record));
        assertEquals(ChartView.Mode.priceSelect, chart.chartTraderModel().mode());

        // Binding paints before any price exists, so the last paint cannot draw and shows the
        // loading text.
        chart.bind(activity);
        ShadowLooper.idleMainLooper();
        // No price yet: the loading text.
        assertFalse(activity.m_painted.get(activity.m_painted.size() - 1).canPaint());

        // Subscribing the parent subscribes its chart child, which then holds a time series key.
        parent.subscribe();
        assertTrue(chart.chartSubscribed());
        TimeSeriesKey key = chart.timeSeriesKey();
        assertEquals("Last", key.sourcePrice());
        assertNotNull(key.timePeriod());
        // The chosen period is also stored in the shared bundle under PERIOD_KEY, so the two must
        // match.
        assertEquals(key.timePeriod(), chart.sharedBundle().getString(ChartSubscription.PERIOD_KEY));

        // After two last-price ticks and idling, the newest paint must be drawable and not a
        // snapshot.
        record.update(MktDataField.LAST_PRICE, "100.5");
        record.update(MktDataField.LAST_PRICE, "101.25");
        ShadowLooper.idleMainLooper();
        ChartPaintData last = activity.m_painted.get(activity.m_painted.size() - 1);
        assertTrue(last.canPaint());
        assertFalse(last.isChartSnapshot());

        // The view gets a parent layout before the paint data is set on it.
        ChartView view = new ChartView(activity);
        new FrameLayout(activity).addView(view);
        view.setChartPaintData(last);
        assertEquals(last, view.chartPaintData());

        // Unsubscribing the parent stops both the chart and the record's market data.
        parent.unsubscribe();
        assertFalse(chart.chartSubscribed());
        assertFalse(record.subscribed());
        // Remember the paint count: a price update after unsubscribing must add no paint.
        int painted = activity.m_painted.size();
        record.update(MktDataField.LAST_PRICE, "102");
        ShadowLooper.idleMainLooper();
        assertEquals(painted, activity.m_painted.size());
    }

    @Test
    public void fxChartsMidpointWithPrecision() {
        // FX contract that offers two periods; the key shows the chart picks 1w.
        Record record = new Record("2001@IDEALPRO");
        record.update(MktDataField.SEC_TYPE, "CASH");
        record.update(MktDataField.AVAILABLE_CHART_PERIODS, "1d;1w");
        Parent parent = new Parent();
        ChartSubscription chart = (ChartSubscription) parent.childSubscription();
        chart.subscribe(record.conidExchObj(), record);
        TimeSeriesKey key = chart.timeSeriesKey();
        // Cash contracts chart the midpoint, and their key carries FX_PRECISION; a stock type gets
        // no FX precision.
        assertEquals("Mid", key.sourcePrice());
        assertEquals("1w", key.timePeriod());
        assertEquals(Integer.valueOf(ChartUtils.FX_PRECISION), key.fxPrecision());
        assertFalse(ChartTraderModel.isSupportedContract(null));
        // true clears the chart data along with the unsubscribe.
        chart.unsubscribe(record.conidExchObj(), true);
        assertFalse(chart.chartSubscribed());
        assertNull(ChartUtils.fxPrecision("STK"));
        // 1w is seven days: 7 × 24 × 60 × 60 × 1000 = 604800000 ms.
        assertEquals(7L * 24 * 60 * 60 * 1000, TimeSeriesKey.periodMillis("1w"));
    }

    @Test
    public void chartingAgainAfterClearedUnsubscribeAsksForTheBarsAgain() throws Exception {
        // unsubscribing with the data cleared drops the bars too: charting the contract again over
        // the same period asks the server for its history anew
        StubTradingServer server = StubSession.startAndLogin();
        try {
            Record record = new Record("1001@SMART");
            record.update(MktDataField.SEC_TYPE, "STK");
            ChartSubscription chart = (ChartSubscription) new Parent().childSubscription();
            chart.subscribe(record.conidExchObj(), record);
            // null as the old list means any non-empty bar list will do.
            List<TickData> first = awaitBarsOtherThan(chart, null);
            assertFalse(first.isEmpty());

            chart.unsubscribe(record.conidExchObj(), true);
            chart.subscribe(record.conidExchObj(), record);
            // Compared by identity: a new list object shows the history was loaded again rather
            // than the earlier bars kept.
            assertNotSame("no bars asked for again", first, awaitBarsOtherThan(chart, first));
        } finally {
            StubSession.stop(server);
        }
    }

    /** Waits up to 5 s for the chart to hold bars that are not the given list; returns the chart's bars then. */
    private static List<TickData> awaitBarsOtherThan(ChartSubscription chart, List<TickData> old) throws InterruptedException {
        // Polls every 20 ms until the bars are non-empty and are not the same object as old. After
        // 5000 ms it returns whatever the chart holds, and the caller's assertion reports the
        // timeout.
        long end = System.currentTimeMillis() + 5000;
        while ((chart.bars().isEmpty() || chart.bars() == old) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return chart.bars();
    }
}
