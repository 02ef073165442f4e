package atws.impact.orders.orderstatus

import atws.app.R
import orders.AbstractOrderData

/**
 * What each order status colour (AbstractOrderData's "#RRGGBB") means, as a string resource.
 */
object OrderStatusDescriptionConfiguration {
    /** The colours with their descriptions, in the order the description screen lists them. */
    val descriptions: Map<String, Int> = linkedMapOf(
        AbstractOrderData.COLOR_PENDING to R.string.IMPACT_ORDER_STATUS_PENDING_DESCRIPTION,
        AbstractOrderData.COLOR_WORKING to R.string.IMPACT_ORDER_STATUS_WORKING_DESCRIPTION,
        AbstractOrderData.COLOR_FILLED to R.string.IMPACT_ORDER_STATUS_FILLED_DESCRIPTION,
        AbstractOrderData.COLOR_CANCELLED to R.string.IMPACT_ORDER_STATUS_CANCELLED_DESCRIPTION,
        AbstractOrderData.COLOR_INACTIVE to R.string.IMPACT_ORDER_STATUS_INACTIVE_DESCRIPTION
    )

    /** @return the description of the status colour; null for a colour without one. */
    fun getDescriptionByColor(color: String): Int? = descriptions[color.uppercase()]
}
