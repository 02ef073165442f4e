/*
 * Renders a watchlist toggle button in each search-result row, plus that column's header cell. On
 * each update, the holder reads the stored quote pages and builds a quote item from the row's
 * record. It then sets the button's icon, content description and pending action depending on
 * whether the first page already holds that quote. The click listener reads the action field only
 * when clicked, so the latest update decides whether a click adds or removes. With no quote pages
 * the button is hidden, and that update attaches no listener.
 */
package atws.impact.search

import amc.persistent.QuotePersistentItem
import amc.table.BaseTableRow
import amc.table.IRecordBasedRow
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import atws.app.R
import atws.impact.quotes.ImpactQuotesUtils
import atws.shared.activity.storage.WatchlistSyncHelper
import atws.shared.i18n.L
import atws.shared.ui.table.Column
import atws.shared.ui.table.ViewHolder
import contract.ContractSelector
import control.AbstractRecord

class ImpactSearchAddColumn(columnId: String, weight: Int) : Column(columnId, weight, Gravity.CENTER, R.id.COLUMN_2, L.getString(R.string.IMPACT_SEARCH_HEADER_WATCH)) {

    override fun createViewHolder(view: View?): ViewHolder {
        return AddViewHolder(view)
    }

    class AddViewHolder(view: View?) : ViewHolder(view) {

        /**
         * Action the next click performs. It starts as NONE and becomes ADD or REMOVE on every
         * update that finds at least one quote page.
         */
        var m_addAction: ContractSelector.QuickAddToWatchlist = ContractSelector.QuickAddToWatchlist.NONE
        val m_addBtn: ImageView? = view?.findViewById(R.id.add_watchlist_button)

        override fun update(row: BaseTableRow?) {
            val watchlists = WatchlistSyncHelper.currentStorage().quotePages()
            if (watchlists.isNotEmpty()) {
                m_addBtn?.visibility = View.VISIBLE
                // Only the first quote page is checked for membership, so a quote held only on
                // another page still shows the add icon.
                val watchlist = watchlists[0].quotes()
                val record = getTableRowRecord(row)
                val item = getQuoteItem(record)
                // The listener captures the item built in this update but reads m_addAction at
                // click time, so it follows the state chosen in the branch below.
                m_addBtn?.setOnClickListener {
                    ImpactQuotesUtils.addToWatchlist(arrayListOf(item), m_addAction, LocalBroadcastManager.getInstance(it.context))
                    // Any action other than ADD, including NONE, announces a removal.
                    when (m_addAction) {
                        ContractSelector.QuickAddToWatchlist.ADD -> {
                            it.announceForAccessibility(L.getString(R.string.X_ADDED_TO_WATCHLIST, item.symbol()))
                        }
                        else -> {
                            it.announceForAccessibility(L.getString(R.string.X_REMOVED_FROM_WATCHLIST, item.symbol()))
                        }
                    }
                }
                // A null record, or one without a conidExchObj, always takes the add branch
                // whatever containsQuote would say.
                if (record?.conidExchObj() != null && WatchlistSyncHelper.containsQuote(item, watchlist)) {
                    // icon checked
                    m_addBtn?.setImageResource(R.drawable.ic_select_checked)
                    m_addBtn?.contentDescription = L.getString(R.string.REMOVE_FROM_WATCHLIST)
                    m_addAction = ContractSelector.QuickAddToWatchlist.REMOVE
                } else {
                    // icon unchecked
                    m_addBtn?.setImageResource(R.drawable.ic_select_add)
                    m_addBtn?.contentDescription = L.getString(R.string.IMPACT_ADD_TO_WATCHLIST)
                    m_addAction = ContractSelector.QuickAddToWatchlist.ADD
                }
            } else {
                m_addBtn?.visibility = View.GONE
            }
        }

        /**
         * Returns null for auxiliary rows and for rows that are not record based, and getQuoteItem
         * then builds an item fed only nulls.
         */
        fun getTableRowRecord(row: BaseTableRow?): AbstractRecord? {
            return if (row is IRecordBasedRow && !row.auxiliary()) {
                row.record()
            } else null
        }

        /**
         * Every field tolerates a null record. The symbol is the contract details' underlying, the
         * same value given to underlying.
         */
        fun getQuoteItem(record: AbstractRecord?): QuotePersistentItem {
            val contractDetails = record?.contractDetails()
            return QuotePersistentItem.Builder(record?.conidExchObj()).underlying(contractDetails?.underlying())
                .companyName(contractDetails?.companyName())
                .secType(record?.secType())
                .chartPeriods(record?.availChartPeriods())
                .symbol(contractDetails?.underlying())
                .description(
                    record?.contractDescription1(),
                    record?.contractDescription2(),
                    record?.contractDescription3(),
                    record?.contractDescription4()
                )
                .listingExch(contractDetails?.listingExchange())
                .availableComboTypes(record?.availComboTypes())
                .build()
        }
    }

    override fun columnName(): String {
        return L.getString(R.string.IMPACT_SEARCH_HEADER_WATCH)
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    /**
     * Sets the cell and header layouts the table inflates for this column.
     */
    init {
        cellLayoutId(R.layout.impact_add_column)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }
}
