package atws.shared.chart;

import android.graphics.Bitmap;

/**
 * What a chart view paints: either a chart bitmap (a live chart or a snapshot) or, when there is
 * no bitmap, a status/error text such as the loading message.
 */
public class ChartPaintData {
    private final Bitmap m_bitmap;
    private final String m_errorText;
    private final boolean m_chartSnapshot;
    private String m_legend;
    private chart.ChartPlotMetrics m_plotMetrics;

    /** Text only data: nothing to paint, the text is shown instead. */
    public ChartPaintData(String errorText) {
        this(null, errorText, false);
    }

    /** Chart bitmap; chartSnapshot marks a snapshot image rather than a live chart. */
    public ChartPaintData(Bitmap bitmap, boolean chartSnapshot) {
        this(bitmap, null, chartSnapshot);
    }

    public ChartPaintData(Bitmap bitmap, String errorText, boolean chartSnapshot) {
        m_bitmap = bitmap;
        m_errorText = errorText;
        m_chartSnapshot = chartSnapshot;
    }

    public Bitmap getBitmap() {
        return m_bitmap;
    }

    public String errorText() {
        return m_errorText;
    }

    /** @return true when there is a usable bitmap to paint */
    public boolean canPaint() {
        return m_bitmap != null && !m_bitmap.isRecycled();
    }

    /** What the chart shows in words (period, prices, study values); null when not told. */
    public String legend() {
        return m_legend;
    }

    public ChartPaintData legend(String legend) {
        m_legend = legend;
        return this;
    }

    /** Where the bitmap plots the prices; null when not told. */
    public chart.ChartPlotMetrics plotMetrics() {
        return m_plotMetrics;
    }

    public ChartPaintData plotMetrics(chart.ChartPlotMetrics plotMetrics) {
        m_plotMetrics = plotMetrics;
        return this;
    }

    public boolean isChartSnapshot() {
        return m_chartSnapshot;
    }

    @Override
    public String toString() {
        return "ChartPaintData[bitmap=" + m_bitmap + ", snapshot=" + m_chartSnapshot + ", text=" + m_errorText + "]";
    }
}
