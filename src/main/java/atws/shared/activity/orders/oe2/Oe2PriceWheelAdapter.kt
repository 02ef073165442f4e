/*
 * Shows wheel values as price strings: each integer wheel value is scaled by the multiplier and
 * then formatted with the price rule of the current order rule.
 */
package atws.shared.activity.orders.oe2

import atws.shared.activity.orders.OrderUtils
import atws.shared.ui.component.IntegerWheelAdapter
import atws.shared.ui.component.WheelAdapterLogicHolder

internal class Oe2PriceWheelAdapter(
  holder: WheelAdapterLogicHolder,
  private val m_multiplier: Double,
  private val m_editorModifiedListener: OnEditorModifiedListener?
) : IntegerWheelAdapter(holder) {

  override fun valueToString(value: Double): String {
    val correctValue = value * m_multiplier
    // With no listener or no order rule, the price rule passed on is null.
    return OrderUtils.getPriceString(
      correctValue,
      m_editorModifiedListener?.provideOrderRule()?.priceRule, true
    )
  }
}
