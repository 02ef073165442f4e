/*
 * Shows the bottom sheet for a selected futures spread. Its title is the contract date text, the
 * left side opens contract details, and the right side opens the add-to-watchlists sheet.
 * newInstance packs the contract and the date text into arguments, and onViewCreated reads them
 * back under the same keys. The window is non-modal, is not dimmed, and sits at the bottom of the
 * screen.
 */
package atws.activity.futurespread

import amc.persistent.QuotePersistentItem

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import atws.app.R
import atws.fragment.addtowatchlists.AddToWatchlistsBottomSheetDialogFragment
import atws.shared.activity.login.LanguageManager
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.futurespread.ContractData
import atws.shared.interfaces.SharedFactory
import atws.shared.ui.TwsBottomSheetDialogFragment
import atws.shared.util.BaseUIUtil
import atws.shared.util.TwsThemeUtils

import com.connection.util.BaseUtils

import java.text.DateFormat
import java.text.SimpleDateFormat

class FutureSpreadBottomSheetDialogFragment : TwsBottomSheetDialogFragment() {
    /**
     * Assigned in onCreateViewGuarded, which must run before onViewCreated uses it.
     */
    private lateinit var m_content: View
    private lateinit var m_contract: ContractSelectedParcelable
    private lateinit var m_contractDate: String

    override fun getTheme(): Int {
        return if (TwsThemeUtils.isDarkTheme(requireContext())) R.style.TwsBottomSheetDialogTheme_Dark else R.style.TwsBottomSheetDialogTheme_Light
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        m_content = inflater.inflate(R.layout.futures_spread_submit_dlg, container, false)
        return m_content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the argument is missing; newInstance always supplies it.
        m_contract = requireArguments().getParcelable<ContractSelectedParcelable>("atws.contractdetails.data")!!
        m_contractDate = requireArguments().getString("atws.activity.futures.contract_date", "")

        m_content.findViewById<TextView>(R.id.title).apply {
            // Forced left-to-right so the date text keeps its order under right-to-left locales.
            text = BaseUIUtil.forceLTRTextDirection(m_contractDate)
        }

        m_content.findViewById<View>(R.id.left_side_container).apply {
            setOnClickListener {
                openQuoteDetails(m_contract)
                dismiss()
            }
        }
        m_content.findViewById<View>(R.id.right_side_container).apply {
            setOnClickListener {
                // With no fragment manager, the click only dismisses this sheet.
                fragmentManager?.let {
                    AddToWatchlistsBottomSheetDialogFragment.showDialog(m_contract.quoteItem(), it)
                }
                dismiss()
            }
        }

        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // FLAG_NOT_TOUCH_MODAL passes touches outside the sheet to windows behind it. Clearing
            // FLAG_DIM_BEHIND keeps the screen behind undarkened.
            setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes.gravity = Gravity.BOTTOM
        }
    }

    private fun openQuoteDetails(parcelable: ContractSelectedParcelable) {
        activity?.let {
            val intent = Intent(it, SharedFactory.getClassProvider().contractDetailsActivity)
                .apply {
                    putExtra("atws.contractdetails.data", parcelable)
                    putExtra("atws.activity.transparent", true)
                }
            startActivity(intent)
        } ?: logger().err("Activity is null for FutureSpreadFragment")
    }

    companion object {
        const val TAG = "FutureSpreadBottomSheetDialogFragment"

        /**
         * Returns the strategy text when there is one. Otherwise it formats both months as "MMM dd
         * yyyy" in the current app locale and appends the first three characters of each side
         * description, for example "<front> abc - <back> xyz". A null description contributes "".
         */
        fun getContractDate(data: ContractData): String {
            return if (BaseUtils.isNull(data.strategy())) {
                val commonFormat: DateFormat = SimpleDateFormat("MMM dd yyyy", LanguageManager.getCurrentLocale())
                val lDesc = if (BaseUtils.isNull(data.lDesc())) "" else data.lDesc().substring(0, 3)
                val rDesc = if (BaseUtils.isNull(data.rDesc())) "" else data.rDesc().substring(0, 3)
                commonFormat.format(data.frontMonth()) + " " + lDesc + " - " + commonFormat.format(data.backMonth()) + " " + rDesc
            } else {
                data.strategy()!!
            }
        }

        @JvmStatic
        fun newInstance(contract: ContractData, item: QuotePersistentItem?): FutureSpreadBottomSheetDialogFragment {
            // Throws IllegalArgumentException when the quote item is null.
            requireNotNull(item) { "Missed required contractDetails argument for FutureSpreadBottomSheetDialogFragment" }
            val bundle = Bundle()
            bundle.putParcelable("atws.contractdetails.data", ContractSelectedParcelable(item))
            bundle.putString("atws.activity.futures.contract_date", getContractDate(contract))

            return FutureSpreadBottomSheetDialogFragment().also {
                it.arguments = bundle
            }
        }
    }
}
