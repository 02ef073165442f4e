package atws.shared.chart;

import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.md.RecordListener;

/** Subscription of a full-screen chart screen: its chart and the listener of the charted record. */
public interface IFullScreenChartSubscription {
    ChartSubscription chartSubscription();

    ParentSubscription getBaseSubscription();

    RecordListener recordListener();

    void recordListener(RecordListener recordListener);
}
