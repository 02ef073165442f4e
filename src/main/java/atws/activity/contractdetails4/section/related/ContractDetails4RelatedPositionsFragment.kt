/*
 * Shows a contract's related positions as a table sized to fit all its rows, inside a section that
 * follows the contract's market-data record. onCreateViewGuarded builds the adapter, gives its
 * table model to the section subscription, and observes the shared header view model. The
 * subscription then binds that model to the adapter in preBind and loads it on subscribe. Each
 * record update passes the related-positions string to the model, resizes the list and publishes
 * the row count to the header view model. onDestroyViewGuarded unsubscribes the model's data and
 * drops the adapter.
 */
package atws.activity.contractdetails4.section.related

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import atws.activity.base.IBaseFragment
import atws.activity.contractdetails.BottomSheetToHeaderViewModel
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails2.RelatedPositionsTableModel
import atws.activity.contractdetails2.RelatedPositionsTableModelAdapter
import atws.activity.contractdetails2.RelatedPositionsTableRow
import atws.activity.contractdetails4.ContractDetails4BaseFragment
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.activity.contractdetails4.section.ContractDetails4SectionSubscription
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.base.StatefullSubscription
import atws.shared.i18n.L
import atws.shared.ui.table.BaseLayoutManager
import atws.shared.ui.table.FixedColumnTableLayoutManager
import atws.shared.ui.table.IBaseTableAdapterContext
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView
import atws.shared.util.BaseUIUtil
import com.connection.util.BaseUtils
import contract.ContractDetailsOpenLogic
import control.MktDataChangesSet
import control.Record

class ContractDetails4RelatedPositionsFragment : ContractDetails4BaseFragment<ContractDetails4RelatedPositionsFragment.ContractDetails4RelatedPositionsSubscription>() {

    private var headerViewModel: BottomSheetToHeaderViewModel? = null
    private var rootView: View? = null
    private var list: OneWayScrollPaceableRecyclerView? = null
    var adapter: RelatedPositionsTableModelAdapter? = null
    /**
     * Row count the list was last sized for. The value -1 means "not sized yet", so the first
     * updateTableHeight call always measures, even for 0 rows. It is reset on view destruction so
     * that a new view gets measured again.
     */
    private var lastPositionsNum: Int = -1
    private var sectionTitle: View? = null
    private var sectionDivider: View? = null

    public override fun loggerName(): String = "ContractDetails4RelatedPositionsFragment"

    public override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.contract_details_4_related_positions, container, false)
        rootView = view
        // The view model is scoped to the parent fragment, so this section shares one instance
        // with the header that reads relatedPositionsLiveData and supplies the title mode and
        // order count.
        headerViewModel = ViewModelProvider(requireParentFragment()).get(BottomSheetToHeaderViewModel::class.java)

        val subscription = getOrCreateSubscription() as ContractDetails4RelatedPositionsSubscription

        // The subscription's current model is passed in and then replaced by the adapter's
        // relatedPositionsTableModel. After this, preBind and onSubscribeImpl work on the same
        // model this adapter displays.
        adapter = RelatedPositionsCD4Adapter(
                IBaseTableAdapterContext.FragmentBaseTableAdapterContext(this), null, subscription.tableModel,
                R.layout.cd_4_related_positions_row, L.getDimensionPixels(R.dimen.general_gap), BaseLayoutManager.getRelatedPositionsLayoutForCd4()).also {
            subscription.tableModel = it.relatedPositionsTableModel
        }

        list = (view.findViewById<OneWayScrollPaceableRecyclerView>(R.id.related_positions_list)).apply {
            layoutManager = fixedColumnTableLayoutManager()
            setHasFixedSize(true)
            // The list does not scroll by itself. updateTableHeight gives it the full height of
            // its rows, and the enclosing view does the scrolling.
            isNestedScrollingEnabled = false
            itemAnimator = null
            adapter = this@ContractDetails4RelatedPositionsFragment.adapter
            addItemDecoration(DividerItemDecoration(this@ContractDetails4RelatedPositionsFragment.context, DividerItemDecoration.VERTICAL))
            // The click only passes the row position on. The subscription resolves it to a row
            // record through this fragment's adapter.
            setOnRowClickListener { position, _ ->
                subscription.openCd(position)
            }
        }

        // The section stays hidden until updateFromRecordUi finds related-positions data in the
        // record.
        view.visibility = View.GONE

        sectionTitle = view.findViewById(R.id.section_title)
        sectionDivider = view.findViewById(R.id.section_divider)

        // Both observers run the same check, so a change in title mode or in order count updates
        // the title and divider.
        headerViewModel!!.titleModeLiveData.observe(viewLifecycleOwner) {
            handleVisibility()
        }

        headerViewModel!!.ordersCountLiveData.observe(viewLifecycleOwner) {
            handleVisibility()
        }

        return view
    }

    /**
     * When the record has no related-positions data, the section is hidden and 0 is published.
     * Otherwise the model is fed, the list is resized and the model size is published. Nothing
     * happens before the view and view model exist.
     */
    override fun updateFromRecordUi(record: Record, diff: MktDataChangesSet?) {

        val model = adapter?.relatedPositionsTableModel

        val data = record.relatedPositionsAll()
        val rootView = rootView
        val headerViewModel = headerViewModel
        if (rootView != null && headerViewModel != null) {
            if (BaseUtils.isNotNull(data) && model != null) {
                rootView.visibility = View.VISIBLE
                subscription?.let { cdSubscription ->
                    val updateTable = cdSubscription.subscribed() && !BaseUtils.equals(data, cdSubscription.relatedPositions)
                    cdSubscription.relatedPositions = data
                    model.onRecordChanged(data, updateTable)
                }
                updateTableHeight()

                headerViewModel.relatedPositionsLiveData.value = model.size
            } else {
                rootView.visibility = View.GONE
                headerViewModel.relatedPositionsLiveData.value = 0
            }
        }
    }

    override fun createSubscriptionImpl(
            key: BaseSubscription.SubscriptionKey,
            dataLogic: ContractDetails4SectionFragLogic,
            cdData: ContractDetailsData,
            vararg extra: Any): ContractDetails4RelatedPositionsSubscription {
        return ContractDetails4RelatedPositionsSubscription(key, dataLogic, cdData, dataLogic.sectionDescriptor)
    }

    override fun onDestroyViewGuarded() {
        // The model's data is unsubscribed before the adapter is dropped, because the model is
        // reached only through the adapter.
        adapter?.relatedPositionsTableModel?.let {
            it.unsubscribeData(false)
        }
        lastPositionsNum = -1
        list?.let {
            // The list is detached from the adapter before the reference is cleared, so the
            // RecyclerView no longer holds it.
            it.adapter = null
        }
        adapter = null

        super.onDestroyViewGuarded()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager is built for the new configuration instead of keeping the old one.
        list?.let {
            it.layoutManager = fixedColumnTableLayoutManager()
        }
    }

    private fun fixedColumnTableLayoutManager() = FixedColumnTableLayoutManager(context, 0, 0)

    /**
     * The title and divider are hidden only in related-positions mode when there are no orders. A
     * missing order count counts as 0. For example, with the mode on and a null count, both are
     * hidden; with the mode off, both always show.
     */
    private fun handleVisibility() {
        val viewModel = headerViewModel
        if (viewModel != null) {
            val visible =
                    !viewModel.isRelatedPositionsMode || (viewModel.ordersCountLiveData.value?.orders ?: 0) > 0
            BaseUIUtil.visibleOrGone(sectionTitle, visible)
            BaseUIUtil.visibleOrGone(sectionDivider, visible)
        }
    }

    // Sizes the list to the summed height of all its rows, re-measured only when the row count changes
    private fun updateTableHeight() {
        list?.let { list ->
            adapter?.let { adapter ->
                val size = adapter.itemCount
                if (size != lastPositionsNum) {
                    lastPositionsNum = size
                    val params = list.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Rows may be at most the list's current width. Their height is unconstrained,
                    // so each row reports its natural height.
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.AT_MOST)
                    val heightSpec = View.MeasureSpec.UNSPECIFIED
                    var totalHeight = 0
                    for (index in 0 until size) {
                        val viewType = adapter.getItemViewType(index)
                        // Holders are created with no parent and bound to their row, so each row
                        // is measured with its bound content. For example, 3 rows of 48px
                        // give a height of 144px.
                        val holder = adapter.onCreateViewHolder(null, viewType)
                        adapter.onBindViewHolder(holder, index)
                        val view = holder.itemView
                        view.measure(widthSpec, heightSpec)
                        totalHeight += view.measuredHeight
                    }
                    // The list is fixed at the summed height instead of WRAP_CONTENT.
                    params.height = totalHeight
                    list.layoutParams = params
                    list.requestLayout()
                }
            }
        }
    }

    /**
     * Holds the table model and the last related-positions string seen. It binds the model to the
     * adapter of whichever fragment it is attached to.
     */
    class ContractDetails4RelatedPositionsSubscription(
            key: BaseSubscription.SubscriptionKey,
            fragLogic: ContractDetails4SectionFragLogic,
            cdData: ContractDetailsData,
            sectionDescriptor: ContractDetails4SectionDescriptor) :
            ContractDetails4SectionSubscription(key, fragLogic, cdData, sectionDescriptor) {

        var tableModel: RelatedPositionsTableModel? = null

        /**
         * Compared with each new record value in updateFromRecordUi to decide whether the table
         * needs a full update.
         */
        var relatedPositions: String? = null

        /**
         * Finds the row at the position through the fragment's adapter and opens contract details
         * for the row's conid/exchange and security type. It does nothing if the adapter, row,
         * record or activity is missing.
         */
        fun openCd(position: Int) {
            (getAdapter(fragment())?.getRowItem(position) as RelatedPositionsTableRow?)?.record()?.let {
                val activity = fragment()?.activity as FragmentActivity?
                if (activity != null) {
                    ContractDetailsOpenLogic()
                            .open(StatefullSubscription.MdRequestHourglassState(), activity, it.conidExch(), it.secType())
                }
            }
        }

        fun getAdapter(fragment: IBaseFragment?): RelatedPositionsTableModelAdapter? = (fragment?.fragment as ContractDetails4RelatedPositionsFragment?)?.adapter

        /**
         * The model is attached to the adapter and expanded before the adapter binds it, and all
         * of this happens before the base preBind runs.
         */
        override fun preBind(fragment: IBaseFragment) {
            val adapter = getAdapter(fragment)
            tableModel?.let { model ->
                model.adapter(adapter)
                model.expanded(true)
            }
            adapter?.bindModel()
            super.preBind(fragment)
        }

        override fun postUnbind(fragment: IBaseFragment) {
            getAdapter(fragment)?.unbindModel()
            super.postUnbind(fragment)
        }

        /**
         * Loads the current record's data into the model with a full update, then subscribes the
         * model's data. It is skipped when there is no model or no data.
         */
        override fun onSubscribeImpl() {
            val data = mktLogic.record.relatedPositionsAll()
            tableModel?.let {
                if (BaseUtils.isNotNull(data)) {
                    it.onRecordChanged(data, true)
                    it.subscribeData()
                }
            }
        }

        override fun onUnsubscribeImpl() {
            // Clearing the stored string makes the next record update count as changed.
            relatedPositions = null
            tableModel?.let {
                it.unsubscribeData(true)
            }
        }

        override fun loggerName(): String = "ContractDetails4RelatedPositionsSubscription"
    }
}
