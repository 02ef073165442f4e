/*
 * Adds a tappable label to the quantity row that toggles between cash and share quantity. After
 * the base handling, processLabel decides whether the switch is offered. If it is, the mode icon
 * is shown and taps on the label container call changeQuantityMode with the opposite of the
 * current mode; otherwise the icon is hidden and the container is made unclickable.
 */
package atws.impact.orders.params

import android.view.View
import atws.app.R
import atws.shared.activity.orders.OrderParamUiResParams
import atws.shared.activity.orders.oe2.Oe2EditorType
import atws.shared.util.BaseUIUtil

class ImpactQtyUiHolder(editorType: Oe2EditorType, orderParamItem: ImpactBaseOrderParamItem, params: OrderParamUiResParams?) : ImpactBaseQtyUiHolder(editorType, orderParamItem, params) {

    @JvmField
    val m_qtyModeIcon: View = container().findViewById(R.id.qty_mode_change_icon)
    @JvmField
    val m_qtyLabelContainer: View = container().findViewById(R.id.qtyLabelHolder)

    val isQuantityModeSwitchAvailable: Boolean
        get() = !orderParam().isLabel() && !shouldHighlightLabel() && !orderActionProvider().isEditMode() && (orderParam() as ImpactOrderParamQty).displayCashSharesSwitch()

    override fun processLabel(isLabel: Boolean, shouldHighlightLabel: Boolean) {
        super.processLabel(isLabel, shouldHighlightLabel)
        val qtyModeSwitchIsAvailable: Boolean = isQuantityModeSwitchAvailable
        BaseUIUtil.visibleOrGone(m_qtyModeIcon, qtyModeSwitchIsAvailable)
        if (qtyModeSwitchIsAvailable) {
            // Clears the row label's own listener so that taps are handled by the container
            // listener.
            rowLabel().setOnClickListenerIfPossible(null)
            m_qtyLabelContainer.setOnClickListener(View.OnClickListener {
                val cashMode: Boolean = !orderActionProvider().isCashQuantityMode()
                orderActionProvider().changeQuantityMode(cashMode)
            })
        } else {
            m_qtyLabelContainer.setOnClickListener(null)
            m_qtyLabelContainer.isClickable = false
        }
    }
}
