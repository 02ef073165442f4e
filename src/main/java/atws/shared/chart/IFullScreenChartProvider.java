package atws.shared.chart;

import atws.shared.activity.base.ChartSubscription;
import atws.shared.md.IRecordListenable;

import control.Side;

import orders.OrderDataRecord;

/** The full-screen chart screen as its FullScreenChartActLogic sees it. */
public interface IFullScreenChartProvider extends ChartSubscription.IChartActivity, IRecordListenable {
    IFullScreenChartSubscription getISubscription();

    void baseNotifyOnData();

    boolean darkTheme();

    /**
     * Opens the order entry at the picked price: the order to change, or a new order of the side
     * (null: the user picks the side).
     */
    void openOrderEditActivity(Double changedPrice, OrderDataRecord record, Side newOrderSide);
}
