/*
 * Holds the views of the order-status details row: a description text and an info icon, both
 * looked up in the container and possibly null. Unless the HSBC UI feature is on, tapping the icon
 * opens the order status description screen. After each layout, the icon's parent also gets a
 * touch delegate covering an enlarged hit area.
 */
package atws.impact.orders.params

import android.content.Intent
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.impact.orders.orderstatus.ImpactOrderStatusDescriptionActivity
import atws.shared.activity.orders.OrderParamUiResParams
import atws.shared.activity.orders.oe2.Oe2EditorType
import control.AllowedFeatures

class ImpactOrderStatusDetailsUiHolder(orderParamItem: ImpactBaseOrderParamItem, params: OrderParamUiResParams) : ImpactOrderParamUiHolder(Oe2EditorType.ORDER_STATUS_DETAILS, orderParamItem, params) {

    @JvmField
    val m_orderStatusDescription: TextView? = container().findViewById(R.id.order_status_description)
    /**
     * The property initializers run before the init block, so the icon is already looked up when
     * the listeners are attached.
     */
    @JvmField
    val m_orderStatusInfoIcon: ImageView? = container().findViewById(R.id.order_status_info_icon)

    init {
        if (!AllowedFeatures.useHsbcUi()) {
            if (m_orderStatusInfoIcon != null) {
                m_orderStatusInfoIcon.setOnClickListener(View.OnClickListener { view -> view.context.startActivity(Intent(view.context, ImpactOrderStatusDescriptionActivity::class.java)) })
            }
            if (m_orderStatusInfoIcon != null) {
                // Enlarges the icon's touch area by the configured extension on every side
                m_orderStatusInfoIcon.addOnLayoutChangeListener(View.OnLayoutChangeListener { v: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                    val bounds = Rect()
                    v.getHitRect(bounds)
                    val parent = v.parent as View
                    // The dimension is negated because Rect.inset shrinks the rectangle for
                    // positive values, so a negative inset grows it; for example, 8px makes the
                    // area 16px wider and 16px taller.
                    val touchExtension = v.resources.getDimensionPixelSize(R.dimen.impact_logo_touch_extension) * -1
                    bounds.inset(touchExtension, touchExtension)
                    // This runs again after every layout so the delegate matches the icon's
                    // current position, and it replaces any delegate the parent already had.
                    parent.setTouchDelegate(TouchDelegate(bounds, v))
                })
            }
        }
    }

    fun orderStatusDescription(): TextView? {
        return m_orderStatusDescription
    }

    fun orderStatusInfoIcon(): ImageView? {
        return m_orderStatusInfoIcon
    }
}
