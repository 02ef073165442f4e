package atws.shared.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.IGraphData;
import chart.TickData;

import history.StudyLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Price time series of one contract (time, price points in arrival order: the chart's bars, then
 * the live prices) and its painting as a chart bitmap.
 */
public class PriceSeries implements IGraphData {

    /** Oldest points are dropped beyond this many. */
    public static final int MAX_POINTS = 500;

    private final List<Long> m_times = new ArrayList<>();
    private final List<Double> m_prices = new ArrayList<>();
    private ChartPlotMetrics m_plotMetrics;

    public synchronized int size() {
        return m_prices.size();
    }

    public synchronized void clear() {
        m_times.clear();
        m_prices.clear();
    }

    /** Adds a point; a price equal to the last one only moves the last point's time. */
    public synchronized void add(long timeMillis, double price) {
        int n = m_prices.size();
        if (n > 0 && m_prices.get(n - 1) == price) {
            m_times.set(n - 1, timeMillis);
            return;
        }
        m_times.add(timeMillis);
        m_prices.add(price);
        if (m_prices.size() > MAX_POINTS) {
            m_times.remove(0);
            m_prices.remove(0);
        }
    }

    /** Drops the points older than the given time. */
    public synchronized void dropBefore(long timeMillis) {
        while (!m_times.isEmpty() && m_times.get(0) < timeMillis) {
            m_times.remove(0);
            m_prices.remove(0);
        }
    }

    @Override
    public synchronized long time(int i) {
        return m_times.get(i);
    }

    @Override
    public synchronized long value(int i) {
        return TickData.units(m_prices.get(i));
    }

    /**
     * Paints the series into a new bitmap: the price as a filled line with its high and low on the
     * price axis and its last value in the corner, the time axis below, the study lines over the
     * price (a study's value i belongs to point i) and the zero-bar studies in a pane at the bottom.
     */
    public synchronized Bitmap paint(int width, int height, float textSize, Integer decimals, List<StudyLineData> studies, ChartView.Mode mode, boolean dark) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int n = m_prices.size();
        if (n == 0) {
            return bitmap;
        }
        ChartPaintSettings settings = new ChartPaintSettings(new Canvas(bitmap), textSize, dark, false);
        List<StudyLineData> pane = new ArrayList<>();
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, value(i));
            max = Math.max(max, value(i));
        }
        for (StudyLineData line : studies) {
            if (line.format() == StudyLineData.StudyLineFormat.ZERO_BAR) {
                pane.add(line);
                continue;
            }
            for (long v : line.values()) {
                if (v != IGraphData.NO_VALUE) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        int bottom = (int) (height - textSize * 1.6f) - (pane.isEmpty() ? 0 : height / 4);
        ChartPlotMetrics metrics = new ChartPlotMetrics(0, (int) (textSize / 2), width, bottom, n, min, max);
        m_plotMetrics = metrics;
        FilledLineGraphPainter price = new FilledLineGraphPainter(this, true);
        price.decimals(decimals);
        price.paint(settings, metrics);
        int[] colors = {Color.rgb(0xEF, 0x6C, 0x00), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x2E, 0x7D, 0x32)};
        for (int k = 0; k < studies.size(); k++) {
            StudyLineData line = studies.get(k);
            StudyGraphPainter painter = new StudyGraphPainter(studyData(line), colors[k % colors.length], line.format(), 1);
            if (pane.contains(line)) {
                long extent = 1;
                for (long v : line.values()) {
                    extent = v == IGraphData.NO_VALUE ? extent : Math.max(extent, Math.abs(v));
                }
                painter.paint(settings, new ChartPlotMetrics(0, bottom + (int) (textSize * 1.6f), width, height, n, -extent, extent));
            } else {
                painter.paint(settings, metrics);
            }
        }
        new TimePainter(this, true, price, mode).paint(settings, metrics);
        return bitmap;
    }

    /** Where the last paint plotted the prices, in the bitmap's pixels; null before a paint. */
    public synchronized ChartPlotMetrics plotMetrics() {
        return m_plotMetrics;
    }

    /** A study line as painter data, at the series' times. */
    private IGraphData studyData(final StudyLineData line) {
        return new IGraphData() {
            @Override
            public int size() {
                return Math.min(line.values().length, m_times.size());
            }

            @Override
            public long time(int i) {
                return m_times.get(i);
            }

            @Override
            public long value(int i) {
                return line.values()[i];
            }
        };
    }
}
