package atws.shared.activity.base;

import android.os.Bundle;

/**
 * Chart part of a screen's subscription. The bundle is shared with the full-screen chart opened
 * from the screen.
 */
public class ChartSubscription extends ChildSubscription {

    /** Fragment showing a chart of this subscription. */
    public interface IChartFragment {
    }

    /** Activity showing a chart of this subscription. */
    public interface IChartActivity {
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
