package chart;

/**
 * Where a chart plots: its area in pixels, the number of bars across and the value range from
 * bottom to top; maps bars and values to pixels and back.
 */
public class ChartPlotMetrics {
    private final int m_left;
    private final int m_top;
    private final int m_right;
    private final int m_bottom;
    private final int m_count;
    private final long m_min;
    private final long m_max;

    public ChartPlotMetrics(int left, int top, int right, int bottom, int count, long min, long max) {
        m_left = left;
        m_top = top;
        m_right = right;
        m_bottom = bottom;
        m_count = Math.max(1, count);
        m_min = min;
        m_max = max;
    }

    public int left() {
        return m_left;
    }

    public int top() {
        return m_top;
    }

    public int right() {
        return m_right;
    }

    public int bottom() {
        return m_bottom;
    }

    public long min() {
        return m_min;
    }

    public long max() {
        return m_max;
    }

    /** Width of one bar's slot. */
    public float baseBarWidth() {
        return (m_right - m_left) / (float) m_count;
    }

    /** Middle of bar i's slot. */
    public float x(int i) {
        return m_left + (i + 0.5f) * baseBarWidth();
    }

    public int y(long value) {
        return m_max == m_min ? (m_top + m_bottom) / 2 : (int) (m_bottom - (value - m_min) * (double) (m_bottom - m_top) / (m_max - m_min));
    }

    /** The value at pixel row y. */
    public long value(float y) {
        return m_bottom == m_top ? m_min : Math.round(m_min + (m_bottom - y) * (double) (m_max - m_min) / (m_bottom - m_top));
    }
}
