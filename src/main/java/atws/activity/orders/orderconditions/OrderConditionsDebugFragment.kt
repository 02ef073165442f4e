package atws.activity.orders.orderconditions

import atws.app.R

/**
 * The conditions screen of the debug host: opened with no order to return to, so Save shows the
 * conditions as an order would carry them instead of closing.
 */
class OrderConditionsDebugFragment : OrderConditionsFragment() {

    companion object {
        fun newInstance(): OrderConditionsDebugFragment = OrderConditionsDebugFragment()
    }

    override fun onSaved(conditions: String?) {
        showMessage(getString(R.string.CONDITIONS) + ": " + (conditions ?: ""))
    }
}
