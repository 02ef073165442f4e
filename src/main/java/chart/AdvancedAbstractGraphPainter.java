package chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Base of the chart painters: paints its data into a plot area (ChartPlotMetrics) of a canvas
 * (ChartPaintSettings): the plot area, then each point as a bar (drawBar gets Integer.MAX_VALUE
 * for a point without a value), then the axes. Subclasses say how points, axes and crosshair look.
 */
public abstract class AdvancedAbstractGraphPainter {

    /** Colours of the chart in the light or dark theme. */
    public static class LookAndFeel {
        private final boolean m_dark;

        public LookAndFeel(boolean dark) {
            m_dark = dark;
        }

        public int graphLineColor() {
            return m_dark ? Color.rgb(0x4F, 0xC3, 0xF7) : Color.rgb(0x15, 0x65, 0xC0);
        }

        public int textColor() {
            return m_dark ? Color.LTGRAY : Color.DKGRAY;
        }

        public int backgroundColor() {
            return m_dark ? Color.BLACK : Color.WHITE;
        }
    }

    private final IGraphData m_data;
    private final boolean m_software;
    private Canvas m_graphics;
    private LookAndFeel m_lookAndFeel = new LookAndFeel(false);
    protected final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected AdvancedAbstractGraphPainter(IGraphData data, boolean software) {
        m_data = data;
        m_software = software;
    }

    public IGraphData data() {
        return m_data;
    }

    /** True when painted into a bitmap rather than on screen. */
    public boolean software() {
        return m_software;
    }

    public Canvas graphics() {
        return m_graphics;
    }

    public LookAndFeel lookAndFeel() {
        return m_lookAndFeel;
    }

    /** Paints the data into the settings' canvas, within the metrics' area. */
    public boolean paint(ChartPaintSettings settings, ChartPlotMetrics metrics) {
        m_graphics = settings.canvas();
        m_lookAndFeel = new LookAndFeel(settings.darkTheme());
        m_textPaint.setTextSize(settings.textSize());
        m_textPaint.setColor(m_lookAndFeel.textColor());
        return paintInt(metrics.left(), settings, metrics);
    }

    public boolean paintInt(float x, ChartPaintSettings settings, ChartPlotMetrics metrics) {
        if (!settings.onlyXCross()) {
            fillInPlotArea(metrics.left(), metrics.top(), metrics.right(), metrics.bottom());
        }
        boolean painted = drawBars(settings, ChartType.LINE, metrics);
        int n = m_data.size();
        drawYAxis(settings, x, n > 0 ? m_data.value(n - 1) : IGraphData.NO_VALUE, metrics);
        drawXAxis(settings, x, metrics);
        return painted;
    }

    /** Draws each point; ZERO_BAR draws bars from the zero line instead. False when there is nothing. */
    public boolean drawBars(ChartPaintSettings settings, ChartType chartType, ChartPlotMetrics metrics) {
        int n = m_data.size();
        if (n == 0) {
            return false;
        }
        startDrawBars(metrics.left(), metrics.top(), metrics.right(), metrics.bottom(), metrics.x(0));
        int barWidth = Math.max(1, (int) metrics.baseBarWidth());
        int zero = metrics.y(0);
        Paint barPaint = new Paint();
        for (int i = 0; i < n; i++) {
            long value = m_data.value(i);
            int y = value == IGraphData.NO_VALUE ? Integer.MAX_VALUE : metrics.y(value);
            if (chartType == ChartType.ZERO_BAR && y != Integer.MAX_VALUE) {
                barPaint.setColor(barColor(null, value >= 0));
                float x = metrics.x(i);
                m_graphics.drawRect(x - barWidth / 3f, Math.min(y, zero), x + barWidth / 3f, Math.max(y, zero) + 1, barPaint);
            } else {
                drawBar(metrics.x(i), barWidth, y);
            }
        }
        finishDrawBars(settings, metrics, true);
        return true;
    }

    public abstract IPriceFormat createPriceFormat(long minPrice, long maxPrice);

    public abstract void startDrawBars(int left, int top, int right, int bottom, float firstX);

    public abstract void drawBar(float x, int barWidth, int y);

    public abstract void finishDrawBars(ChartPaintSettings settings, ChartPlotMetrics metrics, boolean drawPlotArea);

    /** Colour of a bar; tick is the bar's data when there is one, up whether it rose. */
    public abstract int barColor(TickData tick, boolean up);

    public abstract void fillInPlotArea(int left, int top, int right, int bottom);

    public abstract boolean drawXAxis(ChartPaintSettings settings, float x, ChartPlotMetrics metrics);

    public abstract boolean drawYAxis(ChartPaintSettings settings, float x, long lastValue, ChartPlotMetrics metrics);

    public abstract void drawCrosshair(ChartPaintSettings settings, int x, ChartPlotMetrics metrics);
}
