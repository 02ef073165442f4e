package atws.shared.chart;

/** Studies part of the chart settings. */
public final class ChartSettingsStudiesHelper {

    /** Told when the studies changed, so the chart shows them. */
    public interface IChartNotifier {
        void notifySubscription();
    }

    private ChartSettingsStudiesHelper() {
    }
}
