package atws.shared.chart;

/**
 * Takes what a screen's chart should paint: the chart data (bitmap or status text) as it arrives
 * for the chart shown on the screen.
 */
public interface IChartPaintCallback {
    void paintChart(ChartPaintData data);
}
