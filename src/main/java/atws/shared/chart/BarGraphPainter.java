/*
 * Extends the filled-line painter so each value becomes a bar from its row down to the plot's
 * bottom, and replaces the x-axis with three time labels. startDrawBars must run before drawBar,
 * because it records the bottom row the bars reach. drawXAxis gets the first, middle and last
 * labels from TimeLabels. It then has a ChartCornerPainter over the graph painter given to the
 * constructor write that painter's last value.
 */
package atws.shared.chart;

import android.graphics.Paint;

import chart.AdvancedAbstractGraphPainter;
import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.IGraphData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paints the values as bars from zero and the time axis below the plot (first, middle and last
 * time); its corner painter writes the main painter's last value in the plot's corner.
 */
public class BarGraphPainter extends FilledLineGraphPainter {

    /** The time axis' labels. */
    public static class TimeLabels {
        /**
         * Null means the label is formatted from the data's time; once set by exitStrategyLabels,
         * the value stays until it is set again.
         */
        private String m_first;
        private String m_last;

        /** Fixed end labels (the exit strategy's horizon) instead of the times. */
        public void exitStrategyLabels(String first, String last) {
            m_first = first;
            m_last = last;
        }

        /** Labels of the first, middle and last point: times of day within a day, else dates. */
        public String[] labels(IGraphData data) {
            int n = data.size();
            if (n == 0) {
                return new String[0];
            }
            long span = data.time(n - 1) - data.time(0);
            // The pattern depends on the span from first to last time in milliseconds: up to
            // 86,400,000 (one day) gives "HH:mm", up to 366 days gives "MMM d", anything longer
            // gives "MMM yyyy". For example, points ten days apart print like "Mar 5".
            SimpleDateFormat format = new SimpleDateFormat(span <= 86_400_000L ? "HH:mm" : span <= 366 * 86_400_000L ? "MMM d" : "MMM yyyy", Locale.US);
            // The middle label uses index n / 2, so with 5 points it is point 2. With a single
            // point, all three labels show that same time unless fixed end labels are set.
            return new String[]{m_first != null ? m_first : format.format(new Date(data.time(0))), format.format(new Date(data.time(n / 2))),
                m_last != null ? m_last : format.format(new Date(data.time(n - 1)))};
        }
    }

    private final AdvancedAbstractGraphPainter m_graphPainter;
    private final TimeLabels m_timeLabels = new TimeLabels();
    private final Paint m_barPaint = new Paint();

    public BarGraphPainter(IGraphData data, boolean software, AdvancedAbstractGraphPainter graphPainter) {
        super(data, software);
        m_graphPainter = graphPainter;
    }

    public TimeLabels timeLabels() {
        return m_timeLabels;
    }

    public ChartCornerPainter getChartCornerPainter() {
        return new ChartCornerPainter(m_graphPainter);
    }

    @Override
    public void drawBar(float x, int barWidth, int y) {
        // A y of Integer.MAX_VALUE draws nothing for that point.
        if (y != Integer.MAX_VALUE) {
            m_barPaint.setColor(barColor(null, true));
            // The bar is two thirds of barWidth wide and centred on x: with barWidth 12 it spans x
            // - 4 to x + 4.
            graphics().drawRect(x - barWidth / 3f, y, x + barWidth / 3f, m_bottomY, m_barPaint);
        }
    }

    /**
     * The bottom row passed to the last startDrawBars call; every bar is drawn down to it.
     */
    private int m_bottomY;

    @Override
    public void startDrawBars(int left, int top, int right, int bottom, float firstX) {
        super.startDrawBars(left, top, right, bottom, firstX);
        m_bottomY = bottom;
    }

    @Override
    public boolean drawXAxis(ChartPaintSettings settings, float x, ChartPlotMetrics metrics) {
        String[] labels = m_timeLabels.labels(data());
        float y = metrics.bottom() + settings.textSize() * 1.2f;
        for (int i = 0; i < labels.length; i++) {
            Paint.Align align = i == 0 ? Paint.Align.LEFT : i == labels.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER;
            m_textPaint.setTextAlign(align);
            // The first label starts at x but never left of the plot, the last one ends at the
            // plot's right edge, and the middle one is centred.
            float at = i == 0 ? Math.max(x, metrics.left()) : i == labels.length - 1 ? metrics.right() : (metrics.left() + metrics.right()) / 2f;
            graphics().drawText(labels[i], at, y, m_textPaint);
        }
        // Restores LEFT alignment, so later text drawn with the shared m_textPaint is not aligned
        // like the last label.
        m_textPaint.setTextAlign(Paint.Align.LEFT);
        ChartCornerPainter corner = getChartCornerPainter();
        if (corner != null) {
            corner.paint(settings, metrics);
        }
        return true;
    }
}
