/*
 * Wheel view for drop-downs that differs from its base only in the drawable used to highlight the
 * selected item.
 */
package atws.shared.activity.orders.oe2

import android.view.View
import android.view.ViewGroup
import atws.shared.R
import atws.shared.ui.component.WheelViewForDropDown

internal class Oe2WheelView(
  container: ViewGroup,
  wheelItemClickListener: View.OnClickListener,
  selectedItem: String
) : WheelViewForDropDown(container, wheelItemClickListener, selectedItem) {

  override fun selectedItemDrawableRes() = R.drawable.impact_wheel_selected_item_shape
}
