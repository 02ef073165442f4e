/*
 * Shows a predefined list of quotes in a fixed-column table and hands subscription creation, list
 * clicks and logo callbacks to QuotesPredefinedFragmentLogic. The "atws.layout_id" argument
 * selects the layout type, which feeds both the subscription key and the row padding. When the
 * table is scrolled to its last row inside an IQueryContractActivity, the fragment asks its
 * listener to load more rows and passes a one-shot callback that rebuilds the rows. A row click
 * either returns the chosen contract to the host activity or falls back to the base handling. A
 * watchlist broadcast receiver, live only while the view exists, redraws the list.
 */
package atws.impact.quotes

import amc.persistent.QuotePersistentItem
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import atws.activity.quotes.QuotesAdapter
import atws.activity.quotes.QuotesPredefinedFragmentLogic
import atws.activity.quotes.QuotesSearchSubscription
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.quotes.QuotePage
import atws.shared.activity.quotes.QuotesTableRow
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.i18n.L
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.table.FixedColumnTableLayoutManager
import contract.ConidEx
import control.AllowedFeatures
import control.Control
import control.Record

class ImpactQuotesPredefinedFragment : ImpactQuotesFragment<QuotesSearchSubscription>() {

    /**
     * Shared by subscription creation, list clicks, logo downloads and activity finishing, so all
     * of them act on the same fragment.
     */
    internal val m_logic = QuotesPredefinedFragmentLogic(this)
    private var m_fragmentListener: OnImpactQuotesPredefinedFragmentListener? = null
    /**
     * Set while a load-more request is pending and cleared in dataRefreshed; while it is set,
     * further scroll events start no new request.
     */
    internal var m_loadMoreListener: ILoadMoreListener? = null

    /**
     * If the argument is absent, the default depends on the global trader feature.
     */
    override fun layoutType(): String = requireArguments().getString(
        "atws.layout_id",
        if (AllowedFeatures.globalTrader())
            "GLOBAL_SEARCH_CONTRACTS_RECENT"
        else
            "IMPACT_SEARCH_CONTRACTS_RECENT"
    )

    override fun onViewCreatedGuarded(view: View, state: Bundle?) {
        super.onViewCreatedGuarded(view, state)
        // Registered when the view is created and unregistered in onDestroyViewGuarded, so the
        // receiver's lifetime matches the view's.
        m_broadcastReceiver.registerReceiver(LocalBroadcastManager.getInstance(requireActivity()))
    }

    override fun onDestroyViewGuarded() {
        m_broadcastReceiver.unregisterReceiver(LocalBroadcastManager.getInstance(requireActivity()))
        super.onDestroyViewGuarded()
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val retView = super.onCreateViewGuarded(inflater, container, savedInstanceState)
        return retView
    }

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraData: Any): QuotesSearchSubscription = m_logic.createSubscription()

    /**
     * Appending the layout type gives each layout its own key; for example, the class name plus
     * "MOST_ACTIVE_OPTIONS" differs from the class name plus "IMPACT_SEARCH_CONTRACTS_RECENT".
     */
    override fun createSubscriptionKeyImpl(className: String, key: BaseSubscription.SubscriptionKey?, i: Int): BaseSubscription.SubscriptionKey = super.createSubscriptionKeyImpl(className + layoutType(), key, i)

    override fun createQuotesAdapter(page: QuotePage, snapshot: Boolean): QuotesAdapter {
        // Read once here; it is null when the argument is missing, and then getRowEndPadding takes
        // the else branch.
        val layoutType: String? = requireArguments().getString("atws.layout_id")
        return object : QuotesAdapter(
            this@ImpactQuotesPredefinedFragment,
            page,
            snapshot,
            m_tableRowListener,
            quotesSubscription(),
            R.layout.predefined_quote_row,
            R.layout.predefined_quote_row_fake,
            R.layout.impact_table_header_row,
            arguments?.getString("atws.layout_id")
        ) {
            // The fake row is added only when GFIS attribution is shown.
            override fun addFakeRow() {
                if (Control.instance().allowedFeatures().showGfisAttribution()) {
                    super.addFakeRow()
                }
            }

            // The two options layouts get the impact_m end padding; every other layout keeps the
            // adapter default.
            override fun getRowEndPadding(): Int = when (layoutType) {
                "IMPACT_SEARCH_CONTRACTS_RECENT_OPTIONS",
                "MOST_ACTIVE_OPTIONS"
                -> L.getDimensionPixels(R.dimen.impact_m)
                else -> super.getRowEndPadding()
            }

            // Every row reports view type 3, so all rows share one row layout type.
            override fun getRowItemViewType(row: QuotesTableRow): Int = 3
        }
    }

    override fun onListItemClick(position: Int, adapter: RecyclerView.Adapter<*>) {
        // The logic receives onListItemClickInt as a callback, so it decides whether the base
        // click handling runs.
        m_logic.onListItemClick(position, adapter, this::onListItemClickInt)
    }

    /**
     * Exposes the superclass click handling to the logic's callback.
     */
    internal fun onListItemClickInt(position: Int, adapter: RecyclerView.Adapter<*>) {
        super.onListItemClick(position, adapter)
    }

    override fun contractRowClicked(row: QuotesTableRow?, adapter: QuotesAdapter?, position: Int) {
        // In selection-redirect mode the contract goes back to the host; if the host is not an
        // IQueryContractActivity, the click does nothing.
        if (requireArguments().getBoolean("atws.selectcontract.redirect", false)) {
            if (activity is IQueryContractActivity) {
                val quote: QuotePersistentItem? = row?.quoteItem()
                val record: Record? = row?.record
                // If the row is null, both the quote and the position context passed in are null.
                val contractSelectedParcelable = ContractSelectedParcelable(quote, record?.positionContextRequest())
                (activity as IQueryContractActivity).exitActivity(contractSelectedParcelable)
            }
        } else {
            super.contractRowClicked(row, adapter, position)
        }
    }

    override fun openContractDetails(adapter: QuotesAdapter?, row: QuotesTableRow?, singleOrderTicket: Boolean) {
        super.openContractDetails(adapter, row, singleOrderTicket)
        // Runs after the base class has opened the details, so the logic can then close the
        // activity if it needs to.
        m_logic.finishActivityIfNeeded()
    }

    private val m_quotePageScrollListener = object :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (recyclerView.layoutManager is FixedColumnTableLayoutManager) {
                val lm = recyclerView.layoutManager as FixedColumnTableLayoutManager
                val lastVisibleRow: Int = lm.lastVisibleRow()
                val currentAdapter = currentAdapter
                val rows = currentAdapter?.rows()
                // Fires when the last row is visible; for example, with 20 rows, last visible
                // index 19 plus 1 equals 20.
                if (rows != null && lastVisibleRow + 1 == rows.size) {
                    if (m_loadMoreListener == null) {
                        if (activity is IQueryContractActivity) {
                            m_loadMoreListener = object : ILoadMoreListener {
                                override fun dataRefreshed(records: List<*>) {
                                    val quotePersistentItems = mutableListOf<QuotePersistentItem>()
                                    // A null record is cast to Record? and still produces an item,
                                    // with a null ConidEx.
                                    for (record in records.indices) {
                                        val conidEx: ConidEx? = (records[record] as Record?)?.conidExchObj()
                                        val quotePersistentItem = QuotePersistentItem(conidEx)
                                        quotePersistentItem.updateFromRecord(records[record] as Record?)
                                        if (m_logic.downloadLogos()) {
                                            CompanyLogoLoader.instance().downloadLogo((records[record] as Record?), CompanyLogoLoader.CompanyLogoType.WHITE)
                                        }
                                        quotePersistentItems.add(quotePersistentItem)
                                    }
                                    val currentAdapter = this@ImpactQuotesPredefinedFragment.currentAdapter
                                    // The returned records replace the whole row list; they are
                                    // not appended to it.
                                    currentAdapter?.replaceRows(quotePersistentItems)
                                    // Clearing the listener lets the next scroll to the bottom
                                    // start another load.
                                    m_loadMoreListener = null
                                }
                            }
                            // The industry code comes from the fragment arguments and may be null.
                            m_fragmentListener?.loadMore(arguments?.getString("impact.search.industry_code"), m_loadMoreListener!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the invalidation to the registered listener, if there is one.
     */
    fun onAllQuotesInvalidated() {
        m_fragmentListener?.onAllQuotesInvalidated()
    }

    override fun includeAllContractsInQd(): Boolean = false

    override fun onAttachGuarded(context: Context?) {
        // The logo callback is registered before the base attach runs and is removed in onDetach.
        m_logic.registerLogoDownloadCallback()
        super.onAttachGuarded(context)
    }

    override fun onDetach() {
        m_logic.unregisterLogoDownloadCallback()
        super.onDetach()
    }

    override fun createSpecificSubscriptionKey(): Boolean = false

    override fun layoutId(): Int = R.layout.impact_quotes_predefined

    override fun addConfigureToToolbar() {
        // no configure action on this screen
    }

    override fun quotePageScrollListener(): androidx.recyclerview.widget.RecyclerView.OnScrollListener = m_quotePageScrollListener

    /**
     * The listener receives load-more requests and invalidation events; passing null stops both.
     */
    fun setOnImpactQuotesPredefinedFragmentListener(listener: OnImpactQuotesPredefinedFragmentListener?) {
        m_fragmentListener = listener
    }

    /**
     * Refreshes the list when a watchlist changes and suppresses the snackbar.
     */
    private val m_broadcastReceiver: ImpactQuotesUtils.SimpleAddToWatchlistResultBroadcastReceiver =
        object : ImpactQuotesUtils.SimpleAddToWatchlistResultBroadcastReceiver() {
            override fun onWatchlistChanged(msg: String) {
                super.onWatchlistChanged(msg)
                // Redraws every row so that each row shows the updated watchlist state.
                currentAdapter?.notifyDataSetChanged()
            }

            override fun makeSnackbar(msg: String) {
                // no snackbar on this screen
            }
        }

    /**
     * Implemented by a host activity that takes the selected contract and exits, as used in
     * redirect mode.
     */
    interface IQueryContractActivity {
        fun exitActivity(contractSelectedParcelable: ContractSelectedParcelable)
    }

    /**
     * Host callback for paging and invalidation, which also receives quote selection.
     */
    interface OnImpactQuotesPredefinedFragmentListener : IOnQuoteSelectedListener {
        fun loadMore(industryCode: String?, listener: ILoadMoreListener)
        fun onAllQuotesInvalidated()
    }

    interface IOnQuoteSelectedListener {
        fun onQuoteSelected(record: Record)
    }

    /**
     * One-shot callback that receives the records of a load-more request.
     */
    interface ILoadMoreListener {
        fun dataRefreshed(records: List<*>)
    }
}
