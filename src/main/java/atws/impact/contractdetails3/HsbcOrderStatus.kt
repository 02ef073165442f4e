package atws.impact.contractdetails3

import atws.app.R
import orders.OrderDataRecord

/**
 * An order status as the HSBC UI shows it: its icon and title.
 */
enum class HsbcOrderStatus(val iconResId: Int, val title: Int) {
    PENDING(R.drawable.hsbc_order_status_pending, R.string.IMPACT_ORDER_STATUS_PENDING),
    WORKING(R.drawable.hsbc_order_status_working, R.string.IMPACT_ORDER_STATUS_WORKING),
    FILLED(R.drawable.hsbc_order_status_filled, R.string.FILLED_),
    CANCELLED(R.drawable.hsbc_order_status_cancelled, R.string.IMPACT_ORDER_STATUS_CANCELLED),
    INACTIVE(R.drawable.hsbc_order_status_inactive, R.string.IMPACT_ORDER_STATUS_INACTIVE);

    companion object {
        /** The HSBC status of the order's status text, grouped as AbstractOrderData.statusBgColor groups them. */
        fun fromOrderStatus(orderStatus: String): HsbcOrderStatus = when (orderStatus) {
            OrderDataRecord.STATUS_SUBMITTED -> WORKING
            OrderDataRecord.STATUS_FILLED -> FILLED
            OrderDataRecord.STATUS_CANCELLED, "PendingCancel", "ApiCancelled" -> CANCELLED
            OrderDataRecord.STATUS_INACTIVE -> INACTIVE
            else -> PENDING
        }
    }
}
