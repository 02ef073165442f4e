package atws.impact.contractdetails3.components

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import atws.app.R
import atws.impact.promo.ImpactPromoWebAppType
import atws.shared.i18n.L
import control.AllowedFeatures
import control.Control

/**
 * Asks for options trading permissions: a pending account is told that its request is pending,
 * an impact user gets the request sheet, others the legacy dialog.
 */
class OptionsUserCapabilitiesHelper {

    /** What to show: the request sheet, the pending sheet or the legacy dialog. */
    class Callbacks(val request: Runnable, val pending: Runnable, val fallback: Runnable)

    /** The options trading permissions sheet (type in the arguments; none for the legacy dialog). */
    class OptionsPermissionsDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val type = arguments?.getString(TYPE)
            val message = when (type) {
                ImpactPromoWebAppType.OPTIONS_PENDING.name -> R.string.OPTIONS_PERMISSIONS_PENDING
                ImpactPromoWebAppType.OPTIONS_REQUEST.name -> R.string.OPTIONS_PERMISSIONS_REQUEST
                else -> R.string.OPTIONS_PERMISSIONS_LEGACY
            }
            return AlertDialog.Builder(requireContext())
                .setTitle(L.getString(R.string.OPTIONS_TRADING_PERMISSIONS_REQUIRED))
                .setMessage(L.getString(message))
                .setPositiveButton(L.getString(R.string.OK), null)
                .create()
        }
    }

    companion object {
        private const val TYPE = "atws.options.permissions.type"
        private const val TAG = "OPTIONS_PERMISSIONS"

        @JvmStatic
        fun sendRequestWithAccountSelectionIfNeeded(activity: AppCompatActivity, callbacks: Callbacks) {
            when {
                !Control.instance().notPendingAccount() -> callbacks.pending.run()
                AllowedFeatures.impactBuild() -> callbacks.request.run()
                else -> callbacks.fallback.run()
            }
        }

        @JvmStatic
        fun showOptionsTradingPermissionsDialog(fragmentManager: FragmentManager, type: ImpactPromoWebAppType) {
            OptionsPermissionsDialog().apply { arguments = Bundle().apply { putString(TYPE, type.name) } }.show(fragmentManager, TAG)
        }

        @JvmStatic
        fun showOptionsTradingPermissionsLegacyDialog(fragmentManager: FragmentManager) {
            OptionsPermissionsDialog().show(fragmentManager, TAG)
        }
    }
}
