/*
 * Shows how much of an order has been filled, and only while the editor is in order-status mode.
 * update reads the cumulative fill from status-record data, formats it with the order rules' size
 * and fund-sell formatters, and writes it into the filled-value text view of the holder's
 * container.
 */
package atws.impact.orders.params

import android.widget.TextView
import atws.app.R
import atws.shared.activity.orders.OrderParamUiResParams
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider
import orders.AbstractOrderData
import orders.OrderRulesResponse

class ImpactOrderParamFilled(provider: IOe2OrderEditActionProvider?, params: OrderParamUiResParams?) : ImpactBaseOrderParamItem(provider, params) {
    /**
     * Visibility depends only on status mode, so the row is hidden in any other editor mode.
     */
    override fun checkVisibility() {
        setContainerVisible(oeProvider().isOrderStatusMode())
    }

    override fun update(data: AbstractOrderData?) {
        // Other data types leave the shown text unchanged.
        if (data is AbstractOrderData.StatusRecordOrderData) {
            val filled = uiHolder()?.container()?.findViewById<TextView>(R.id.order_filled_value)
            val provider: IOe2OrderEditActionProvider = oeProvider()
            val rules: OrderRulesResponse = orderRules()
            // Non-numeric cumulative fill is shown as zero
            val qty = (data.statusCumFill as? Number)?.toDouble() ?: 0.0
            // If the holder or its view is missing, nothing is written, although the provider and
            // rules have already been read.
            if (filled != null) {
                val inCash: Boolean = data.isInCash()
                filled.setText(OrderRulesResponse.getFormattedQuantityDisplayString(
                        qty,
                        false,
                        rules.sizeDisplayFormatter(),
                        provider.secType(),
                        data.currency(),
                        inCash,
                        provider.side(),
                        true,
                        rules.fundSellSideFormatter()
                ))
            }
        }
    }
}
