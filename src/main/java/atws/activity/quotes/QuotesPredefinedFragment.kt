/*
 * Quotes list for a predefined layout whose id comes from the "atws.layout_id" argument,
 * defaulting to RECENT_CONTRACTS. Subscription creation, click filtering, finishing the host
 * activity and logo-callback registration are delegated to QuotesPredefinedFragmentLogic. The
 * fragment itself customizes the adapter rows and routes contract selection to an optional
 * listener. Logo callbacks are registered on attach and removed on detach, so the logic's flags
 * come from arguments present at attach time.
 */
package atws.activity.quotes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.quotes.QuotePage
import atws.shared.activity.quotes.QuotesTableRow
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr

import control.Control

import utils.S

open class QuotesPredefinedFragment : SimpleQuotesFragment<QuotesSearchSubscription>() {
    /**
     * Optional host listener. While it is null, contract clicks use the base handling and quote
     * invalidation is not reported outward.
     */
    private var m_fragmentListener: ImpactQuotesPredefinedFragment.OnImpactQuotesPredefinedFragmentListener? = null
    /**
     * The logic keeps this fragment and reads its arguments on each call, so its methods need
     * arguments to be set before they run.
     */
    private val m_logic = QuotesPredefinedFragmentLogic(this)
    override fun layoutType(): String {
        return requireArguments().getString("atws.layout_id", "RECENT_CONTRACTS")
    }

    override fun createSpecificSubscriptionKey() = false

    override fun getTitle(): String {
        return ""
    }

    override fun onCreateViewGuarded(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.quotes_predefined, viewGroup, false)
    }

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraData: Any): QuotesSearchSubscription {
        return m_logic.createSubscription()
    }

    override fun createQuotesAdapter(page: QuotePage, editMode: Boolean): QuotesAdapter {
        // Re-initializes an existing subscription with the current arguments before the adapter is
        // built; a null subscription skips this step.
        subscription?.init(arguments)
        val m_layoutId = arguments?.getString("atws.layout_id")
        return object : QuotesAdapter(
                this@QuotesPredefinedFragment,
                page,
                editMode,
                m_tableRowListener,
                quotesSubscription(),
                R.layout.predefined_quote_row,
                R.layout.predefined_quote_row_fake,
                R.layout.table_header_row,
                m_layoutId
        ) {

            override fun addFakeRow() {
                // The attribution fake row is added only when the feature allows attribution and
                // the "atws.gfis_data_in_use" argument is not explicitly false. A missing argument
                // or missing bundle gives null, which counts as in use.
                if (Control.instance().allowedFeatures().showGfisAttribution() && this@QuotesPredefinedFragment.arguments?.getBoolean("atws.gfis_data_in_use") != false) {
                    super.addFakeRow()
                }
            }

            override fun getRowItemViewType(row: QuotesTableRow?): Int {
                // Every row passed here reports view type 3, whatever its content.
                return 3
            }

            override fun firstRowAsHeader(): Boolean {
                // The header flag defaults to false, and a missing argument bundle also means no
                // header row.
                return this@QuotesPredefinedFragment.arguments?.getBoolean("atws.quoes.showHeader", false)
                        ?: false
            }
        }
    }

    override fun includeAllContractsInQd(): Boolean {
        return false
    }

    override fun onListItemClick(position: Int, baseAdapter: RecyclerView.Adapter<*>) {
        // Passes the base click handling as a function so the logic can decide whether to run it;
        // auxiliary rows are dropped while attribution is shown.
        m_logic.onListItemClick(position, baseAdapter, ::onListItemClickInt)
    }

    /**
     * Kotlin has no callable reference to a super member, so this wrapper exposes the superclass
     * click handling to the logic.
     */
    internal fun onListItemClickInt(position: Int, baseAdapter: RecyclerView.Adapter<*>) {
        super.onListItemClick(position, baseAdapter)
    }

    override fun contractRowClicked(row: QuotesTableRow, adapter: QuotesAdapter?, position: Int) {
        val record = row.record
        if (record == null) {
            S.err("QuotesPredefinedFragment.contractRowClicked. Attempt to open Contract Details: record is not set into the Row.")
        } else m_fragmentListener?.onQuoteSelected(record) ?: run {
            super.contractRowClicked(row, adapter, position)
        }
    }

    override fun openContractDetails(adapter: QuotesAdapter?, row: QuotesTableRow?, simpleQuote: Boolean) {
        super.openContractDetails(adapter, row, simpleQuote)
        // After details open, the host activity is finished unless the KEEP_ACTIVITY argument is
        // true.
        m_logic.finishActivityIfNeeded()
    }

    /**
     * No scroll listener is attached. The library, progress-bar hooks below do nothing here.
     */
    override fun quotePageScrollListener(): Nothing? = null

    override fun openWatchlistLibrary(tabId: WatchlistToCcpStorageMgr.LibraryTab?) {}

    override fun hideProgressBar() {}

    override fun showProgressBar() {}

    fun onAllQuotesInvalidated() {
        m_fragmentListener?.onAllQuotesInvalidated()
    }

    override fun onAttachGuarded(context: Context?) {
        // Registration reads "atws.show_logos" from the arguments, so the arguments must already
        // be set at attach.
        m_logic.registerLogoDownloadCallback()
        super.onAttachGuarded(context)

    }

    override fun onDetach() {
        m_logic.unregisterLogoDownloadCallback()
        super.onDetach()
    }

    fun setOnImpactQuotesPredefinedFragmentListener(listener: ImpactQuotesPredefinedFragment.OnImpactQuotesPredefinedFragmentListener?) {
        m_fragmentListener = listener
    }
}
