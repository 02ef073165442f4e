/*
 * Reads the data of the painter it was built with and writes that data's last value in the
 * painter's graph line colour. The value is formatted by the painter's price format for the plot's
 * min to max range. It is right-aligned at the plot's right edge, one text size below the top.
 */
package atws.shared.chart;

import android.graphics.Paint;

import chart.AdvancedAbstractGraphPainter;
import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.IGraphData;

/** Writes a painter's last value in the top right corner of the plot. */
public class ChartCornerPainter {

    private final AdvancedAbstractGraphPainter m_painter;

    public ChartCornerPainter(AdvancedAbstractGraphPainter painter) {
        m_painter = painter;
    }

    public void paint(ChartPaintSettings settings, ChartPlotMetrics metrics) {
        IGraphData data = m_painter == null ? null : m_painter.data();
        // Nothing is drawn when there is no painter, no points, or the last point is NO_VALUE.
        if (data == null || data.size() == 0 || data.value(data.size() - 1) == IGraphData.NO_VALUE) {
            return;
        }
        long last = data.value(data.size() - 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(settings.textSize());
        paint.setColor(m_painter.lookAndFeel().graphLineColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        settings.canvas().drawText(m_painter.createPriceFormat(metrics.min(), metrics.max()).format(last), metrics.right(), metrics.top() + settings.textSize(), paint);
    }
}
