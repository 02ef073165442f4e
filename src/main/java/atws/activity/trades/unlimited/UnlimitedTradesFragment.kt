/*
 * Shows a trades list in a fixed-column table together with summary fields for interval, trade
 * count, P&L and P&L percent. onCreateViewGuarded inflates the views and keeps references to them.
 * onViewCreatedGuarded then builds the adapter on the stored RecyclerView and subscribes to the
 * subscription's LiveData. The observers are bound to viewLifecycleOwner, so they stop when the
 * view is destroyed, and onDestroyViewGuarded detaches the adapter. The progress bar stays visible
 * until the first trades list arrives.
 */
package atws.activity.trades.unlimited

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import atws.activity.trades.BaseTradesFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.i18n.L
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter
import atws.shared.ui.table.BaseLayoutManager
import atws.shared.ui.table.DividerItemDecoration
import atws.shared.ui.table.FixedColumnTableLayoutManager
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView
import atws.shared.util.BaseUIUtil

class UnlimitedTradesFragment : BaseTradesFragment<UnlimitedTradesSubscription>() {
    /**
     * Assigned in onCreateViewGuarded, and read in onViewCreatedGuarded, which depends on that
     * order.
     */
    var m_recyclerView: OneWayScrollPaceableRecyclerView? = null
    var m_adapter: UnlimitedTradesFragmentAdapter? = null
    /**
     * These lateinit views are set in onCreateViewGuarded; reading one earlier throws, and only
     * the view-lifecycle observers use them.
     */
    lateinit var m_interval: TextView
    lateinit var m_numOfTrades: TextView
    lateinit var m_pnl: TextView
    lateinit var m_pnlPerc: TextView
    lateinit var m_progressBar: ProgressBar

    val m_listItemClick = BaseFixedColumnTableRowAdapter.RowClickListener { _, _ ->
    }

    override fun onCreateViewGuarded(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.unlimited_trades_fragment, container, false)

        rootView.findViewById<OneWayScrollPaceableRecyclerView>(R.id.trades_list).apply {
            layoutManager = FixedColumnTableLayoutManager(
                context,
                L.getDimensionPixels(R.dimen.max_scroll)
            )
            setHasFixedSize(true)
            itemAnimator = null
            addItemDecoration(DividerItemDecoration(context))
            setOnRowClickListener(m_listItemClick)
            // The table is limited to vertical scrolling.
            allowHorizontalScroll(false)
            m_recyclerView = this
        }
        m_progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar).apply {
            visibility = View.VISIBLE
        }
        m_interval = rootView.findViewById(R.id.interval)
        m_numOfTrades = rootView.findViewById(R.id.num_of_trades)
        m_pnl = rootView.findViewById(R.id.pnl)
        m_pnlPerc = rootView.findViewById(R.id.pnl_perc)

        return rootView
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        // Fails loudly if the view was not built by onCreateViewGuarded first.
        val rv = m_recyclerView ?: throw IllegalStateException("RecyclerView is null")

        // The table and row layout definitions are looked up by these two keys.
        val layout = BaseLayoutManager.instance().getLayout(
            "UNLIMITED_TRADES",
            "UNLIMITED_TRADES_ROW"
        )
        m_adapter = UnlimitedTradesFragmentAdapter(
            this,
            R.layout.unlimited_trades_row,
            R.layout.predefined_quote_row_fake,
            R.layout.table_header_row,
            layout
        ).apply {
            // The adapter is attached first and then given the RecyclerView it drives.
            rv.adapter = this
            setRecyclerView(rv)
        }

        setObservers()
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
    }

    override fun onDestroyViewGuarded() {
        // Detaching here keeps the destroyed view from holding the old adapter; the fragment's
        // reference is cleared as well, before the base cleanup runs.
        m_recyclerView?.adapter = null
        m_adapter = null
        super.onDestroyViewGuarded()
    }

    override fun resetFilter() {
    }

    override fun onEnterParameterizedQueryContractSearch() {
    }

    override fun onExitFromParameterizedQueryContractSearch() {
    }

    override fun createSubscription(
        key: BaseSubscription.SubscriptionKey, vararg data: Any?
    ): UnlimitedTradesSubscription {
        // Any extra data arguments are ignored; only the key is passed on.
        return UnlimitedTradesSubscription(key)
    }

    override fun filterChanged() {
    }

    /**
     * The observers share the single subscription returned by getOrCreateSubscription.
     */
    private fun setObservers() = with(getOrCreateSubscription()) {
        tradesList.observe(viewLifecycleOwner) {
            // Hidden on every emission, including an empty list, so the spinner never outlives the
            // first result.
            m_progressBar.visibility = View.GONE
            m_adapter?.setRows(it)
        }
        hasMoreTrades.observe(viewLifecycleOwner) {
        }
        tradesNum.observe(viewLifecycleOwner) { numOfTrades ->
            m_numOfTrades.text = L.getString(R.string.NUM_OF_TRADES, numOfTrades)
        }
        tradesDateRange.observe(viewLifecycleOwner) { dateRange ->
            m_interval.text = dateRange
        }
        tradesTotalPnl.observe(viewLifecycleOwner) { pnl ->
            m_pnl.apply {
                // The color is picked from the value's string form, the same text that is shown.
                setTextColor(BaseUIUtil.getMarketTextColor(pnl.toString(), context))
                text = "$pnl"
            }
        }
        tradesTotalPnlPerc.observe(viewLifecycleOwner) { pnlPerc ->
            m_pnlPerc.apply {
                setTextColor(BaseUIUtil.getMarketTextColor(pnlPerc.toString(), context))
                // A percent sign is appended to the raw value; no formatting is applied here.
                text = "$pnlPerc%"
            }
        }
    }
}
