/*
 * Paints the x axis of a chart as a BarGraphPainter with no corner painter. In exitStrategy mode
 * the time labels are replaced by ones built from the TODAY and TIME_HORIZON_FOUR_WEEKS strings.
 * paintInt skips the axis and returns true when the settings ask for the x crosshair only.
 */
package atws.shared.chart;

import atws.shared.R;
import atws.shared.i18n.L;

import chart.AdvancedAbstractGraphPainter;
import chart.ChartPaintSettings;
import chart.ChartPlotMetrics;
import chart.IGraphData;

public class TimePainter extends BarGraphPainter {

    public TimePainter(IGraphData data, boolean software, AdvancedAbstractGraphPainter graphPainter, ChartView.Mode contractMode) {
        super(data, software, graphPainter);
        if (contractMode == ChartView.Mode.exitStrategy)
            timeLabels().exitStrategyLabels(L.getString(R.string.TODAY), L.getString(R.string.TIME_HORIZON_FOUR_WEEKS));
    }

    @Override
    public ChartCornerPainter getChartCornerPainter() {
        return null;
    }

    @Override
    public boolean paintInt(float x, ChartPaintSettings chartpaintsettings, ChartPlotMetrics chartplotmetrics) {
        boolean result;
        if (chartpaintsettings.onlyXCross())
            result = true;
        else
            result = drawXAxis(chartpaintsettings, x, chartplotmetrics);
        return result;
    }
}
