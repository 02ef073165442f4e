package atws.shared.activity.base;

import android.os.Bundle;

/**
 * Chart part of a screen's subscription. The bundle is shared with the full-screen chart opened
 * from the screen.
 */
public class ChartSubscription extends ChildSubscription {

    /** Fragment showing a chart of this subscription. */
    public interface IChartFragment {
        /** What receives the chart's paint data; null while no chart is shown. */
        atws.shared.chart.IChartPaintCallback getChartPaintCallback();
    }

    /** Activity showing a chart of this subscription. */
    public interface IChartActivity {
        /** What receives the chart's paint data; null while no chart is shown. */
        atws.shared.chart.IChartPaintCallback getChartPaintCallback();
    }

    private Bundle m_sharedBundle = new Bundle();

    public ChartSubscription(BaseSubscription parent) {
        super(parent);
    }

    public Bundle sharedBundle() {
        return m_sharedBundle;
    }

    public void sharedBundle(Bundle bundle) {
        m_sharedBundle = bundle;
    }
}
