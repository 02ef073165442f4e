package atws.shared.chart;

import android.content.Context;
import android.view.MotionEvent;

import control.Side;

import orders.OrderDataRecord;

/** What a chart does when the user lets go of a dragged line. */
public final class ChartTraderHelper {

    /** The screen that opens the order entry for a released line. */
    public interface ILineSelectHelper {
        Context context();

        void openOrderEditActivity(Double price, OrderDataRecord orderDataRecord, Long lineOrderId, Side side);
    }

    private ChartTraderHelper() {
    }

    /**
     * Opens the order entry for the line at the price where it was released (the line's own price
     * when the chart can't tell one there).
     */
    public static void onChartLineSelected(ILineSelectHelper helper, ChartTraderLine line, MotionEvent event, ChartView chartView) {
        if (helper.context() == null) {
            return;
        }
        Double price = chartView != null && event != null ? chartView.priceAt(event.getY()) : null;
        helper.openOrderEditActivity(price != null ? price : line.price(), line.order(), line.orderId(), line.side());
    }
}
