/*
 * Shows a contract's dividend history as a fixed-column table and switches between a progress bar
 * and that table. Its subscription is keyed on the conidExchange argument, and it calls
 * displayLoading or displayDividends. Both methods use views assigned in onViewCreatedGuarded, so
 * they only work after the view exists. The adapter rebuilds all of its rows from each list it
 * receives.
 */
package atws.impact.dividends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import atws.activity.base.BaseFragment
import atws.activity.base.IBaseFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.i18n.L
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter
import atws.shared.ui.table.BaseLayoutManager
import atws.shared.ui.table.DividerItemDecoration
import atws.shared.ui.table.FixedColumnTableLayoutManager
import atws.shared.ui.table.IBaseTableAdapterContext
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView
import dividends.ContractAdjustment

class DividendsFragment : BaseFragment<DividendsSubscription>() {
    class DividendHistoryAdapter(fragment: IBaseFragment) : BaseFixedColumnTableRowAdapter(
        IBaseTableAdapterContext.FragmentBaseTableAdapterContext(fragment),
        R.layout.impact_dividend_row,
        R.layout.predefined_quote_row_fake,
        R.layout.impact_table_header_row,
        BaseLayoutManager.instance().getLayout("IMPACT_DIVIDENDS", "IMPACT_DIVIDENDS")
    ) {
        override fun getScrollableCellContainerId(): Int {
            return R.id.row_scrollable
        }

        /**
         * The rows are replaced, not appended, so an empty list empties the table. notifyChange
         * then redraws it.
         */
        fun displayDividends(dividends: List<ContractAdjustment>) {
            rows().clear()
            rows().addAll(dividends.map { DividendsTableRow(it) })

            notifyChange()
        }
    }

    private lateinit var m_progressBar: ProgressBar
    private lateinit var m_dividendList: RecyclerView
    private lateinit var m_adapter: DividendHistoryAdapter

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        // The subscription is obtained here, before any view exists. createSubscription reads the
        // fragment arguments.
        getOrCreateSubscription()
    }

    override fun onCreateViewGuarded(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dividends_fragment, container, false)
    }

    override fun onViewCreatedGuarded(root: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(root, savedInstanceState)

        m_progressBar = root.findViewById(R.id.progressBar)
        m_adapter = DividendHistoryAdapter(this)

        m_dividendList = root.findViewById<OneWayScrollPaceableRecyclerView>(R.id.dividend_list).apply {
            layoutManager = FixedColumnTableLayoutManager(
                context, L.getDimensionPixels(R.dimen.max_scroll), 0
            )

            addItemDecoration(DividerItemDecoration(context))

            // With no animator, replacing every row in displayDividends redraws the list at once
            // instead of animating each change.
            itemAnimator = null

            allowHorizontalScroll(false)

            adapter = m_adapter
        }
    }

    override fun createSubscription(
        key: BaseSubscription.SubscriptionKey,
        vararg extraData: Any?
    ): DividendsSubscription {
        // The passed key is ignored and a new one comes from createSubscriptionKey. A missing
        // conidExchange argument throws here.
        return DividendsSubscription(
            requireArguments().getString("atws.activity.conidExchange")!!,
            createSubscriptionKey()
        )
    }

    /**
     * The subscription calls this with either its cached list or a fresh response. It hides the
     * spinner and shows the table.
     */
    fun displayDividends(dividends: List<ContractAdjustment>) {
        m_dividendList.visibility = View.VISIBLE
        m_progressBar.visibility = View.GONE

        m_adapter.displayDividends(dividends)
    }

    fun displayLoading() {
        m_dividendList.visibility = View.GONE
        m_progressBar.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The given bundle is copied into a new one, so later additions or removals in the
         * caller's bundle do not reach the fragment's arguments.
         */
        fun newInstance(dividendsData: Bundle): DividendsFragment {
            return DividendsFragment().apply {
                arguments = Bundle().apply { putAll(dividendsData) }
            }
        }
    }
}
