/*
 * Draws one study line on a chart as a connected line, a series of dots or zero-based bars,
 * depending on StudyLineFormat. It reuses the path and paint of FilledLineGraphPainter:
 * startDrawBars sets colour and style, drawBar runs once per point to extend m_linePath or draw a
 * circle, and finishDrawBars strokes the path. Axes, crosshair and plot-area fill are overridden
 * to draw nothing, so only the line itself appears. Missing points split the line into separate
 * segments.
 */
package atws.shared.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import atws.shared.R;
import atws.shared.i18n.L;

import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.ChartType;
import chart.IGraphData;
import chart.IPriceFormat;
import chart.PriceFormatFactory;
import chart.TickData;

import history.StudyLineData;

public class StudyGraphPainter extends FilledLineGraphPainter {

    /**
     * Stroke width in pixels: the chart_line_size dimension times the brush multiplier, e.g. 2 px
     * times 3 gives 6 px.
     */
    public final int m_brush;
    public final StudyLineData.StudyLineFormat m_format;
    /**
     * Not final because a value of -1 is replaced by the look-and-feel colour on the first
     * startDrawBars.
     */
    public int m_color;
    /**
     * Whether the previous point was present; decides between lineTo and moveTo.
     */
    public boolean m_hadPointBefore;
    /**
     * Recomputed on each drawBars pass from the current bar width.
     */
    public float m_dotRadius;
    public static final int MAX_DOT_RADIUS = L.getDimensionPixels(R.dimen.max_chart_dot_radius);
    public static final int MIN_DOT_RADIUS = L.getDimensionPixels(R.dimen.min_chart_dot_radius);

    public StudyGraphPainter(IGraphData data, int color, StudyLineData.StudyLineFormat format, int brush) {
        super(data, true);
        m_color = color;
        m_format = format;
        m_brush = L.getDimensionPixels(R.dimen.chart_line_size) * brush;
    }

    @Override
    public IPriceFormat createPriceFormat(long minPrice, long maxPrice) {
        return PriceFormatFactory.createPriceFormat(minPrice, maxPrice, null);
    }

    @Override
    public boolean drawBars(ChartPaintSettings settings, ChartType charttype, ChartPlotMetrics metrics) {
        // Half the base bar width, clamped to the min and max dimensions; e.g. a bar width of 10
        // with limits 2 and 4 gives 5, clamped down to 4.
        m_dotRadius = (float) Math.min(Math.max(metrics.baseBarWidth() / 2D, MIN_DOT_RADIUS), MAX_DOT_RADIUS);
        // Every format except ZERO_BAR, DOT included, goes through the LINE chart type; dots come
        // from drawBar drawing circles.
        return super.drawBars(settings, m_format != StudyLineData.StudyLineFormat.ZERO_BAR ? ChartType.LINE : ChartType.ZERO_BAR, metrics);
    }

    @Override
    public void finishDrawBars(ChartPaintSettings chartpaintsettings, ChartPlotMetrics chartplotmetrics, boolean drawPlotArea) {
        // DOT points are already painted as circles, so the path is stroked only for the other
        // formats.
        if (m_format != StudyLineData.StudyLineFormat.DOT)
            graphics().drawPath(m_linePath, m_linePaint);
        superFinishDrawBar();
    }

    @Override
    public void startDrawBars(int left, int top, int right, int bottom, float firstX) {
        super.startDrawBars(left, top, right, bottom, firstX);
        // -1 means no explicit color: use the look-and-feel line color
        if (m_color == -1)
            m_color = lookAndFeel().graphLineColor();
        m_linePaint.setColor(m_color);
        // Dots are filled circles; lines are stroked with the brush width.
        if (m_format == StudyLineData.StudyLineFormat.DOT) {
            m_linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            m_linePaint.setStyle(Paint.Style.STROKE);
            m_linePaint.setStrokeWidth(m_brush);
        }
    }

    @Override
    public void drawBar(float x, int barWidth, int y) {
        // Integer.MAX_VALUE marks a missing point, which breaks the line
        if (y == 0x7fffffff) {
            m_hadPointBefore = false;
        } else {
            Canvas g = graphics();
            if (m_format == StudyLineData.StudyLineFormat.DOT) {
                g.drawCircle(x, y, m_dotRadius, m_linePaint);
            } else if (m_start) {
                m_firstX = x;
                m_linePath.moveTo(x, y);
                m_start = false;
            } else if (m_hadPointBefore) {
                m_linePath.lineTo(x, y);
            } else {
                m_linePath.moveTo(x, y);
            }
            m_hadPointBefore = true;
        }
        // Updated for missing points too, so m_lastX is the x of the last slot drawn.
        m_lastX = x;
    }

    @Override
    public int barColor(TickData tickdata, boolean flag) {
        // All points of the study use the one line colour.
        return m_color;
    }

    @Override
    public void fillInPlotArea(int i, int j, int k, int l) {
    }

    @Override
    public boolean drawXAxis(ChartPaintSettings settings, float f, ChartPlotMetrics plotMetrics) {
        return true;
    }

    @Override
    public boolean drawYAxis(ChartPaintSettings settings, float f, long l, ChartPlotMetrics plotMetrics) {
        return true;
    }

    @Override
    public void drawCrosshair(ChartPaintSettings settings, int i, ChartPlotMetrics plotMetrics) {
    }

    public StudyLineData.StudyLineFormat format() {
        return m_format;
    }
}
