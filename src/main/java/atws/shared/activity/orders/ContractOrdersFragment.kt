/*
 * Shows a contract's live orders in a list found by the subclass's listId, which may be a ListView
 * or a RecyclerView, and routes taps on order rows to recurring-investment management or to order
 * editing. View references are looked up lazily: getList and getRecyclerView call initList the
 * first time they are used, and onDestroyViewGuarded clears them so they are looked up again for
 * the next view. initOrdersList builds the adapter once per view, links it to the table model and
 * binds it. hasChildOrders and updateOrdersTableHeight read the adapter's row count to size the
 * list and to show or hide the orders label.
 */
package atws.shared.activity.orders

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import atws.activity.base.SharedBaseFragment
import atws.shared.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.contractdetails.ContractOrdersAdapter
import atws.shared.activity.liveorders.LiveOrderRecurringInvestmentRow
import atws.shared.activity.liveorders.LiveOrderRow
import atws.shared.activity.liveorders.LiveOrdersTableModel
import atws.shared.i18n.L
import atws.shared.recurringinvestment.RecurringInvestmentManager
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter
import atws.shared.ui.table.BaseTableAdapter
import atws.shared.ui.table.BaseTableModelAdapter
import atws.shared.ui.table.IBaseTableModelAdapter
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils

import orders.OrderDataRecord

abstract class ContractOrdersFragment<T : BaseSubscription> : SharedBaseFragment<T>(), IContractOrdersListener {

    /**
     * initList sets at most one of these two fields, depending on the type of the view under
     * listId.
     */
    private var m_list: ListView? = null
    private var m_recyclerView: RecyclerView? = null

    private var m_ordersLabel: View? = null
    private var m_ordersAdapter: ContractOrdersAdapter? = null

    /**
     * False before initOrdersList has run, after the view is destroyed, and when the adapter has
     * no rows.
     */
    fun hasChildOrders(): Boolean = m_ordersAdapter != null && m_ordersAdapter!!.getCount() > 0

    /**
     * Both getters call initList only while neither field is set, so with a ListView layout
     * getRecyclerView keeps returning null, and the reverse holds for a RecyclerView layout.
     */
    fun getList(): ListView? {
        if (m_list == null && m_recyclerView == null) {
            initList()
        }
        return m_list
    }

    fun getRecyclerView(): RecyclerView? {
        if (m_list == null && m_recyclerView == null) {
            initList()
        }
        return m_recyclerView
    }

    fun updateOrdersTableHeight() {
        // getList may call initList here; the label is shown only while the adapter has at least
        // one row.
        BaseUIUtil.updateTableHeight(m_ordersAdapter, getList(), true)
        val hasChildOrders = hasChildOrders()
        BaseUIUtil.visibleOrGone(m_ordersLabel, hasChildOrders)
    }

    /**
     * Items are cast to LiveOrderRow, so the adapter must hold only such rows.
     */
    private val m_ordersListItemClick = AdapterView.OnItemClickListener { _, _, i, _ ->
        val item = m_ordersAdapter!!.getItem(i)
        onLiveOrderClick(item as LiveOrderRow)
    }

    open fun onLiveOrderClick(row: LiveOrderRow) {
        // Recurring-investment rows go to the manager with their id and account number and never
        // reach order editing; nothing happens when the fragment has no activity.
        if(row is LiveOrderRecurringInvestmentRow){
            activity?.run {
                RecurringInvestmentManager.manageRecurringInvestmentSso(this,
                        row.data().recurringInvestmentId(),
                        row.data().custAcctNumber())
            }
            return
        }

        val orRec = row.record()
        // A null record or one without conidExch gets an error log and a short toast. Otherwise
        // the editor opens only if OrderUtils allows editing for the order's current status.
        if (BaseUtils.isNull(orRec?.conidExch())) {
            logger().err(".onLiveOrderClick Click on order without conidExch: $orRec")
            Toast.makeText(activity, L.getString(R.string.NOT_ENOUGH_DATA_DISPLAY_ORDER), Toast.LENGTH_SHORT).show()
        } else if (orRec != null) {
            val canOpenOrderEdit = OrderUtils.allowOrderEditOpening(orRec.orderStatus())
            if (canOpenOrderEdit) openOrderEditActivity(orRec, null)
        }
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        initOrders()
    }

    /**
     * Clearing these lets a recreated view trigger a fresh initList and a new adapter in
     * initOrdersList.
     */
    override fun onDestroyViewGuarded() {
        m_list = null
        m_recyclerView = null
        m_ordersLabel = null
        m_ordersAdapter = null
        super.onDestroyViewGuarded()
    }

    /**
     * A missing view, or one that is neither a ListView nor a RecyclerView, leaves both fields
     * null, so the next getter call tries the lookup again.
     */
    open fun initList() {
        val view: View? = findViewById(listId())
        when (view) {
            is ListView -> {
                if (removeDivider()) BaseUIUtil.removeDivider(view)
                m_list = view
            }
            is RecyclerView -> {
                m_recyclerView = view
            }
        }
    }

    fun adapter(): BaseTableModelAdapter<*>? = m_ordersAdapter

    abstract fun childNavigation(closeAllAndOpenOrderEntry: Boolean)

    @IdRes
    abstract fun listId(): Int

    fun initOrders() {
        if (m_ordersLabel == null) { // initOrders view for orders list
            m_ordersLabel = findViewById(R.id.orders_label)
        }
    }

    open fun initOrdersList(ordersModel: LiveOrdersTableModel) {
        // Only the first call per view builds the adapter; later calls with another model are
        // ignored. The list must be a ListView here because getList is asserted non-null. The
        // model receives the adapter before the list does.
        if (m_ordersAdapter == null) {
            m_ordersAdapter = createOrdersAdapter(ordersModel).also {
                ordersModel.adapter(it)
            }
            getList()!!.run {
                adapter = m_ordersAdapter
                onItemClickListener = m_ordersListItemClick
            }
            m_ordersAdapter!!.notifyDataSetChanged()
            bindTable()
        }
    }

    open fun createOrdersAdapter(ordersModel: LiveOrdersTableModel): ContractOrdersAdapter {
        return ContractOrdersAdapter(activity, ordersModel, this)
    }

    /**
     * From IContractOrdersListener.
     */
    abstract override fun updateContactOrders()

    fun ordersLabel() = m_ordersLabel

    /**
     * Uses the ListView when there is one and the RecyclerView only otherwise; the adapter must
     * already exist.
     */
    fun bindTable() {
        m_list?.let {
            bindTable(it, adapter()!!)
        } ?: m_recyclerView?.let {
            bindTable(it, adapter()!!)
        }
    }

    /**
     * A ListView needs a BaseTableAdapter and a RecyclerView needs a
     * BaseFixedColumnTableModelAdapter; bindModel runs even when the list is null.
     */
    fun bindTable(list: ListView?, adapter: IBaseTableModelAdapter) {
        list?.run { this.adapter = adapter as BaseTableAdapter<*> }
        adapter.bindModel()
    }

    fun bindTable(list: RecyclerView?, adapter: IBaseTableModelAdapter) {
        list?.run { this.adapter = adapter as BaseFixedColumnTableModelAdapter<*> }
        adapter.bindModel()
    }

    fun unbindTable() {
        unbindTable(adapter())
    }

    /**
     * Does nothing when no adapter has been created.
     */
    fun unbindTable(adapter: IBaseTableModelAdapter?) {
        adapter?.unbindModel()
    }

    open fun removeDivider() = true

    abstract fun openOrderEditActivity(rec: OrderDataRecord?, askPrice: Double?)

}
