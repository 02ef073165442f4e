package atws.activity.webdrv.restapiwebapp.tradingview;

import orders.OrderDataRecord;

/**
 * Interface to represent the owner of TradingViewChartWebAppSubscription.
 */
public interface ITradingViewChartOwner {

    /**
     * Open Order Edit screen with given @orderRecord
     */
    void openOrderEditActivity(OrderDataRecord orderRecord);

    /**
     * The chart initialization has been finished
     */
    void tvChartInitialized();


    /**
     * Start RoRwSwitch activation
     */
    void startRoRwSwitch();
}
