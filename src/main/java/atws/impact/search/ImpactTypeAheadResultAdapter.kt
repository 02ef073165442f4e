/*
 * Supplies the rows of a type-ahead search result list. setData turns type group subsections into
 * a header followed by one TypeAheadInstrument per group, asks for stock logos and swaps in the
 * new list. Each item's type selects a header or contract holder. The contract holder shows symbol
 * or exchange text, company name, logo, ext pos holder and a watchlist toggle checked against the
 * first quote page. Both a row tap and the toggle reach the activity through onDerivativeClicked.
 */
package atws.impact.search

import amc.persistent.QuotePersistentItem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import atws.activity.selectcontract.BaseQueryContractActivity
import atws.activity.selectcontract.ContractTypesAdapter
import atws.activity.selectcontract.typeahead.BaseTypeAhead
import atws.activity.selectcontract.typeahead.TypeAheadDerivative
import atws.activity.selectcontract.typeahead.TypeAheadInstrument
import atws.app.R
import atws.impact.column.ImpactColumnNames
import atws.shared.activity.storage.WatchlistSyncHelper
import atws.shared.i18n.L
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.MultiViewTypeAdapter
import atws.shared.util.BaseUIUtil
import atws.shared.util.ImpactUtils

import contract.ConidEx
import contract.ContractSelector
import contract.OptionsWizardMode
import contract.TypeGroupSection
import contract.TypeGroupSubsection

import java.util.regex.Pattern

import utils.S

class ImpactTypeAheadResultAdapter(val m_activity: BaseQueryContractActivity, listener: ContractTypesAdapter.OnShowRestrictedSecTypesClickListener) : MultiViewTypeAdapter(), BaseQueryContractActivity.ITypeAheadResultAdapter {

    /**
     * Any item that is not a BaseTypeAhead fails the cast with ClassCastException.
     */
    override fun getPosition(item: Any): Int = getPosition(item as BaseTypeAhead)

    /**
     * Throws a NullPointerException if called before any data has been set.
     */
    override fun getData(position: Int) = m_adapterData!![position]

    /**
     * Uses equals(); returns -1 when the item is absent.
     */
    fun getPosition(item: BaseTypeAhead): Int {
        return m_adapterData!!.indexOf(item)
    }

    /**
     * Zero items until data is first set.
     */
    override fun getItemCount(): Int = m_adapterData?.size ?: 0

    /**
     * Keeps the caller's list as the backing data and redraws the whole list.
     */
    override fun setRootData(data: ArrayList<BaseTypeAhead>) {
        m_adapterData = data
        notifyDataSetChanged()
    }

    /**
     * Null data is ignored, so the earlier results stay on screen; only pattern and isHistorical
     * are passed on.
     */
    override fun setData(data: List<*>?, pattern: Pattern?, isHistorical: Boolean, requestId: IntArray?, isProgress: Boolean) {
        if (data != null) {
            @Suppress("UNCHECKED_CAST")
            setData(data as List<TypeGroupSubsection?>, pattern, isHistorical)
        }
    }

    var m_adapterData: List<BaseTypeAhead>? = null

    val m_layoutInflater: LayoutInflater = LayoutInflater.from(m_activity)

    val m_listener: ContractTypesAdapter.OnShowRestrictedSecTypesClickListener = listener

    /**
     * The item's type selects the holder: 0 for contracts, 5 for the header, as handled below.
     */
    override fun getItemViewType(position: Int) = getData(position).type

    /**
     * Any other type throws, so every item type in the data must be one of these two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewTypeAdapter.ViewHolder {
        // 0: contract row, 5: header row
        return when (viewType) {
            0 -> ContractViewHolder(parent, m_layoutInflater, this)
            5 -> HeaderViewHolder(parent, m_layoutInflater, this)
            else -> throw IllegalArgumentException("onCreateViewHolder() called with unknown viewType = $viewType")
        }
    }

    /**
     * Nested holders call this private method to forward clicks to the activity.
     */
    private fun onDerivativeClicked(subsection: TypeGroupSubsection, type: TypeGroupSection, quickAdd: ContractSelector.QuickAddToWatchlist) {
        m_activity.onDerivativeClicked(subsection, type, quickAdd)
    }

    /**
     * The header is added first when there are type groups; with none the list stays empty and
     * isEmpty() returns true.
     */
    fun setData(typeGroupObjects: List<TypeGroupSubsection?>, pattern: Pattern?, isHistorical: Boolean) {
        // For example, three groups give four items: the header at position 0 and instruments at
        // positions 1 to 3. An empty input gives an empty list with no header.
        val result = ArrayList<BaseTypeAhead>()
        if (typeGroupObjects.isNotEmpty()) {
            result.add(ImpactTypeAheadHeader(isHistorical))
        }

        for (typeGrp in typeGroupObjects) {
            // Null entries still become instruments; only the logo request below is skipped for
            // them.
            result.add(TypeAheadInstrument(typeGrp, pattern, isHistorical, true, OptionsWizardMode.DO_NOT_ADD))
            if (typeGrp != null && typeGrp.containsStkSubSection()) {
                // This requests the same WHITE logo type that setCompanyLogo later reads from the
                // cache.
                CompanyLogoLoader.instance().downloadLogoByConid(typeGrp.underlyingConid(), CompanyLogoLoader.CompanyLogoType.WHITE)
            }
        }
        setRootData(result)
    }

    /**
     * True both before the first setData and after an empty result.
     */
    val isEmpty: Boolean get() {
        return m_adapterData == null || m_adapterData!!.isEmpty()
    }

    class HeaderViewHolder(group: ViewGroup?, layoutInflater: LayoutInflater, adapter: ImpactTypeAheadResultAdapter) : MultiViewTypeAdapter.ViewHolder(layoutInflater.inflate(R.layout.impact_search_header, group, false), adapter) {
        val stockColumn: TextView = itemView.findViewById(R.id.stock)
        val watchColumn: View = itemView.findViewById(R.id.watch)

        override fun onBindViewHolder(item: Any?) {
            onBindViewHolder(item as BaseTypeAhead?)
        }

        fun onBindViewHolder(ahead: BaseTypeAhead?) {
            stockColumn.text = ImpactColumnNames.symbolColumnName()
            // The cast assumes header items are ImpactTypeAheadHeader. INVISIBLE hides the watch
            // column but keeps its space in the layout.
            watchColumn.visibility = if (ahead != null && (ahead as ImpactTypeAheadHeader).m_quickAddActionEnabled) View.VISIBLE else View.INVISIBLE
        }
    }

    class ContractViewHolder(parent: ViewGroup, layoutInflater: LayoutInflater, adapter: ImpactTypeAheadResultAdapter) : MultiViewTypeAdapter.ViewHolder(layoutInflater.inflate(R.layout.impact_search_type_ahead_contract, parent, false), adapter) {

        val m_symbol: TextView = itemView.findViewById(R.id.SYMBOL)
        val m_companyName: TextView = itemView.findViewById(R.id.DESCRIPTION)
        val m_quickAddButton: ImageView = itemView.findViewById(R.id.add_watchlist_button)
        val m_icon: ImageView = itemView.findViewById(R.id.icon)
        var m_extPosHolder: TextView = itemView.findViewById(R.id.ext_pos_holder)
        /**
         * Set on each bind and read when the button is clicked, so the click uses the state from
         * the latest bind.
         */
        var m_quickAddAction = ContractSelector.QuickAddToWatchlist.NONE

        override fun onBindViewHolder(item: Any?) {
            onBindViewHolder(item as BaseTypeAhead?)
        }

        val adapter: ImpactTypeAheadResultAdapter
            get() = m_adapter as ImpactTypeAheadResultAdapter

        /**
         * Expects a TypeAheadInstrument with at least one child; only the first child decides
         * whether quick add applies.
         */
        fun onBindViewHolder(ahead: BaseTypeAhead?) {
            val item = (ahead as TypeAheadInstrument)
            val companyName = item.companyName()
            val symbol = item.symbol()

            setCompanyLogo(item.underlyingConid())

            // Trade eligibility is taken as true and no currency is given; the combo flag comes
            // from parsing conidEx.
            if (ImpactUtils.showExchange(true, item.exchange(), item.secType(), null,
                            item.extPosHolder(),
                            item.directedExchange(), ConidEx(item.conidEx()).isCombo)) {
                m_symbol.apply {
                    text = BaseUIUtil.forceLTRTextDirection(ImpactUtils.symbolExchangeSpannableForImpact(context, symbol, item.exchange()))
                }
            } else {
                m_symbol.text = BaseUIUtil.forceLTRTextDirection(symbol)
            }
            m_companyName.text = companyName

            BaseUIUtil.updateExtPosHolder(m_extPosHolder, item.extPosHolder())

            val derivatives = item.children
            val typeAheadDerivative = derivatives[0] as TypeAheadDerivative
            if (typeAheadDerivative.quickAddActionEnabled()) {
                val quotePages = WatchlistSyncHelper.currentStorage().quotePages()
                // The button shows only when storage has at least one quote page, and membership
                // is checked only against the first page.
                if (!quotePages.isEmpty()) {
                    m_quickAddButton.visibility = View.VISIBLE
                    val watchListQuotes = quotePages.first().quotes()
                    // The item is looked up by adapterPosition at click time; -1 means the holder
                    // has no current position, and then the click is ignored.
                    m_quickAddButton.setOnClickListener { view ->
                        if (adapterPosition != -1) {
                            val data = adapter.getData(adapterPosition) as TypeAheadInstrument
                            adapter.onDerivativeClicked(data.subsection(), (data.children!![0] as TypeAheadDerivative).typeGroupSection(), m_quickAddAction)
                            // The announcement follows the action from the last bind: ADD reports
                            // the symbol as added, REMOVE as removed.
                            view?.announceForAccessibility(L.getString(if (m_quickAddAction == ContractSelector.QuickAddToWatchlist.ADD) R.string.X_ADDED_TO_WATCHLIST
                            else R.string.X_REMOVED_FROM_WATCHLIST, data.symbol()))
                        }
                    }
                    // A quote is matched by conidEx together with the listing exchange. A match
                    // shows the checked icon, so the next tap removes the quote; otherwise the
                    // next tap adds it.
                    val quoteParams = QuotePersistentItem(ConidEx(item.conidEx())).apply { listingExchange(item.exchange()) }
                    if (WatchlistSyncHelper.containsQuote(quoteParams, watchListQuotes)) {
                        m_quickAddButton.setImageResource(R.drawable.ic_select_checked)
                        m_quickAddAction = ContractSelector.QuickAddToWatchlist.REMOVE
                        m_quickAddButton.contentDescription = L.getString(R.string.REMOVE_FROM_WATCHLIST)
                    } else {
                        m_quickAddButton.setImageResource(R.drawable.ic_select_add)
                        m_quickAddAction = ContractSelector.QuickAddToWatchlist.ADD
                        m_quickAddButton.contentDescription = L.getString(R.string.IMPACT_ADD_TO_WATCHLIST)
                    }
                } else {
                    // Without quote pages there is no watchlist to toggle, so the button is
                    // hidden.
                    m_quickAddButton.visibility = View.GONE
                }
            } else {
                // Also hidden when the first derivative does not allow quick add.
                m_quickAddButton.visibility = View.GONE
            }
        }

        /**
         * A null conid shows the empty company logo without a cache lookup.
         */
        fun setCompanyLogo(conid: Int?) {
            if (!S.isNull(conid)) {
                // The icon's hashCode is passed as the request key. The callback shows the cached
                // bitmap, or the empty logo when none is cached.
                CompanyLogoLoader.instance().getCachedLogoByConid(conid, CompanyLogoLoader.CompanyLogoType.WHITE, m_icon.hashCode()) {
                    if (it != null) {
                        m_icon.setImageBitmap(it)
                    } else {
                        m_icon.setImageResource(R.drawable.logo_empty_company)
                    }
                }
            } else {
                m_icon.setImageResource(R.drawable.logo_empty_company)
            }
        }

        /**
         * A row tap sends the same subsection and section as the toggle but with action NONE.
         */
        override fun onItemClick() {
            if (adapterPosition != -1) {
                @Suppress("DEPRECATION")
                adapter.onDerivativeClicked((adapter.getData(adapterPosition) as TypeAheadInstrument).subsection(),
                        ((adapter.getData(adapterPosition) as TypeAheadInstrument).children!![0] as TypeAheadDerivative).typeGroupSection(),
                        ContractSelector.QuickAddToWatchlist.NONE)
            }
        }
    }
}
