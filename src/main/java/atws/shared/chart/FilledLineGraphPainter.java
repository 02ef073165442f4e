/*
 * Paints a price series as one anti-aliased line. The area under the line can be filled in a faint
 * tint of the line colour. The plot's highest and lowest prices are written at the top and bottom
 * of the price axis, and no time axis is drawn. The base painter calls startDrawBars once, drawBar
 * for each point, then finishDrawBars. The line's path and start flag are shared between these
 * calls and are reset at both ends of a paint.
 */
package atws.shared.chart;

import android.graphics.Paint;
import android.graphics.Path;

import chart.AdvancedAbstractGraphPainter;
import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.IGraphData;
import chart.IPriceFormat;
import chart.PriceFormatFactory;
import chart.TickData;

/**
 * Paints the price as a line with the area under it filled, the highest and lowest price of the
 * plot written on the price axis.
 */
public class FilledLineGraphPainter extends AdvancedAbstractGraphPainter {

    public final Paint m_linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path m_linePath = new Path();
    /**
     * True until the first point of a paint has been added; it decides between moveTo and lineTo
     * and whether there is anything to fill.
     */
    public boolean m_start;
    /**
     * Left edge of the filled area: set from startDrawBars, then replaced by the x of the first
     * point actually drawn.
     */
    public float m_firstX;
    public float m_lastX;
    private int m_bottom;
    private Integer m_decimals;

    public FilledLineGraphPainter(IGraphData data, boolean software) {
        super(data, software);
    }

    /** Decimals of the price labels; null: as the price range needs. */
    public void decimals(Integer decimals) {
        m_decimals = decimals;
    }

    @Override
    public IPriceFormat createPriceFormat(long minPrice, long maxPrice) {
        return PriceFormatFactory.createPriceFormat(minPrice, maxPrice, m_decimals);
    }

    @Override
    public void startDrawBars(int left, int top, int right, int bottom, float firstX) {
        // A new paint starts with an empty path, so no line carries over from a previous paint.
        m_linePath.reset();
        m_start = true;
        m_firstX = firstX;
        m_bottom = bottom;
        m_linePaint.setStyle(Paint.Style.STROKE);
        m_linePaint.setStrokeWidth(2);
        m_linePaint.setColor(lookAndFeel().graphLineColor());
    }

    @Override
    public void drawBar(float x, int barWidth, int y) {
        // A y of Integer.MAX_VALUE adds no point; the next drawn point is joined to the previous
        // one by lineTo, so the line bridges the gap.
        if (y == Integer.MAX_VALUE) {
            return;
        }
        if (m_start) {
            m_firstX = x;
            m_linePath.moveTo(x, y);
            m_start = false;
        } else {
            m_linePath.lineTo(x, y);
        }
        m_lastX = x;
    }

    @Override
    public void finishDrawBars(ChartPaintSettings settings, ChartPlotMetrics metrics, boolean drawPlotArea) {
        // The fill is drawn only when the plot area is asked for and at least one point was added.
        // It copies the line, drops to the plot bottom at the last x, runs back along the bottom
        // to the first x, and closes.
        if (drawPlotArea && !m_start) {
            Path area = new Path(m_linePath);
            area.lineTo(m_lastX, m_bottom);
            area.lineTo(m_firstX, m_bottom);
            area.close();
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(m_linePaint.getColor());
            // Alpha 0x30 (48 of 255) keeps the fill faint, in the line's own colour.
            fill.setAlpha(0x30);
            graphics().drawPath(area, fill);
        }
        // The line is drawn after the fill, so it stays on top of the area.
        graphics().drawPath(m_linePath, m_linePaint);
        superFinishDrawBar();
    }

    /** Ends a paint: the line's path is dropped. */
    public void superFinishDrawBar() {
        m_linePath.reset();
        m_start = true;
    }

    @Override
    public int barColor(TickData tick, boolean up) {
        return lookAndFeel().graphLineColor();
    }

    @Override
    public void fillInPlotArea(int left, int top, int right, int bottom) {
        Paint background = new Paint();
        background.setColor(lookAndFeel().backgroundColor());
        graphics().drawRect(left, top, right, bottom, background);
    }

    @Override
    public boolean drawXAxis(ChartPaintSettings settings, float x, ChartPlotMetrics metrics) {
        return false;
    }

    @Override
    public boolean drawYAxis(ChartPaintSettings settings, float x, long lastValue, ChartPlotMetrics metrics) {
        // Both labels share one format built from the plot's min and max. The max label's baseline
        // is one text height below the top, so it fits inside the plot. The min label is lifted a
        // third of the text size above the bottom.
        IPriceFormat format = createPriceFormat(metrics.min(), metrics.max());
        graphics().drawText(format.format(metrics.max()), metrics.left(), metrics.top() + settings.textSize(), m_textPaint);
        graphics().drawText(format.format(metrics.min()), metrics.left(), metrics.bottom() - settings.textSize() / 3, m_textPaint);
        return true;
    }

    @Override
    public void drawCrosshair(ChartPaintSettings settings, int x, ChartPlotMetrics metrics) {
        // The crosshair is only a vertical line through the whole plot height at x, drawn with the
        // text paint.
        graphics().drawLine(x, metrics.top(), x, metrics.bottom(), m_textPaint);
    }
}
