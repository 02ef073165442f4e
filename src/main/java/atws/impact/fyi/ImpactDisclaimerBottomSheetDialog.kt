/*
 * Bottom sheet that shows one disclaimer message with an OK button that dismisses it. newInstance
 * stores the message in the arguments bundle, and onCreateViewGuarded inflates the layout.
 * onViewCreated then reads the message back and renders it as styled, spannable text.
 */
package atws.impact.fyi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import atws.app.R
import atws.shared.ui.TwsBottomSheetDialogFragment
import atws.shared.util.BaseUIUtil

class ImpactDisclaimerBottomSheetDialog: TwsBottomSheetDialogFragment() {

    companion object {
        private const val BUNDLE_KEY_DISCLAIMER_MESSAGE = "BUNDLE_KEY_DISCLAIMER_MESSAGE"

        /**
         * The message travels in the arguments rather than a constructor parameter, so it survives
         * the system recreating the fragment.
         */
        fun newInstance(disclaimerMessage: String): TwsBottomSheetDialogFragment {
            val args = Bundle()
            args.putString(BUNDLE_KEY_DISCLAIMER_MESSAGE, disclaimerMessage)
            return ImpactDisclaimerBottomSheetDialog().apply {
                arguments = args
            }
        }

    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vg = inflater.inflate(R.layout.impact_fyi_disclaimer_bottom_sheet_dialog_fragment, container, false)
        return vg
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ok_button).setOnClickListener {
            dismiss()
        }
        // requireArguments throws if no arguments were set; a missing key gives null, which is
        // handed to convertToStyledText as is.
        val disclaimerMessage = requireArguments().getString(BUNDLE_KEY_DISCLAIMER_MESSAGE)
        view.findViewById<TextView>(R.id.fyi_disclaimer_text).setText(BaseUIUtil.convertToStyledText(disclaimerMessage), TextView.BufferType.SPANNABLE)
    }
}
