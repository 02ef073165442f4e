/*
 * Decides how an FYI disclaimer is shown. A disclaimer reached by a row click expands that row in
 * the table. Any other origin opens a bottom sheet dialog over the hosting activity.
 */
package atws.impact.fyi

import androidx.fragment.app.FragmentActivity
import atws.activity.fyi.BaseFyiSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.fyi.BaseFyiTableModelAdapter
import utils.S

class ImpactFyiSubscription(subscriptionKey: BaseSubscription.SubscriptionKey) : BaseFyiSubscription(subscriptionKey) {

    override fun updateDisclaimerText(
        currentTableAdapter: BaseFyiTableModelAdapter,
        disclaimerText: String,
        origin: BaseFyiTableModelAdapter.Origin,
        disclaimerId: String?
    ) {
        if (origin == BaseFyiTableModelAdapter.Origin.ROW_CLICK) {
            currentTableAdapter.expandRowByOrigin(origin, disclaimerId)
        } else {
            // The nullable cast yields null when activity() is null; in that case the error is
            // logged and nothing is shown.
            val activity: FragmentActivity? = activity() as ImpactNotificationActivity?
            if (activity != null) {
                // The dialog is shown with an empty tag.
                ImpactDisclaimerBottomSheetDialog.newInstance(disclaimerText).show(activity.supportFragmentManager, "")
            } else {
                S.err("Disclaimer cannot be displayed due to missing activity.")
            }
        }
    }
}
