/*
 * Shows one contract's live orders as a section of a contract details screen, and keeps a header
 * view model, shared with the parent fragment, in step with them. The subscription's table model
 * supplies the rows. While the fragment is resumed, an extra listener on that model publishes
 * order counts, recomputes which views are visible and refreshes any open order sheet. Clicking an
 * order opens a bottom sheet tagged "ORDER_SHEET" and stores the clicked row in the subscription.
 * That stored row lets resume and later model updates find and refresh the sheet after it has been
 * restored.
 */
package atws.activity.contractdetails4.section.orders

import amc.datamodel.orders.BaseOrderRow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import atws.activity.contractdetails.BottomSheetToHeaderViewModel
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.ContractDetailsOrderBottomSheet
import atws.activity.contractdetails.ContractDetailsOrdersAdapter
import atws.activity.contractdetails.ICDSubscriptionsManager
import atws.activity.contractdetails4.IContractDetailsFragment4
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.activity.orders.OrderActionsViewModel
import atws.activity.orders.posttrade.PostTradeExperienceUtils
import atws.app.R
import atws.impact.contractdetails3.sections.BaseContractDetailsOrdersFragment
import atws.impact.contractdetails3.sections.ContractDetailsOrderSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.contractdetails.ContractOrdersAdapter
import atws.shared.activity.liveorders.LiveOrderRecurringInvestmentRow
import atws.shared.activity.liveorders.LiveOrderRow
import atws.shared.activity.liveorders.LiveOrdersTableModel
import atws.shared.activity.orders.OrderUtils
import atws.shared.i18n.L
import atws.shared.recurringinvestment.RecurringInvestmentManager
import atws.shared.util.BaseUIUtil
import atws.shared.util.ContractDetailsUtils

import com.connection.util.BaseUtils

import control.Control

import orders.OrderTypeToken

class ContractDetails4OrdersSectionFragment : BaseContractDetailsOrdersFragment(), IContractDetailsFragment4 {
    /**
     * Assigned in onAttach; fragmentLogic() throws if this is read before then.
     */
    private var fragLogic: ContractDetails4SectionFragLogic? = null
    private lateinit var m_headerViewModel: BottomSheetToHeaderViewModel
    private var m_listContainer: View? = null
    private var m_sectionDivider: View? = null
    private var m_sectionTitle: View? = null
    /**
     * Runs on each model change while resumed. Recurring investments for this conid count as both
     * live and cancelable orders: with 3 orders and 2 investments the header gets orders 5. The
     * count is posted before handleVisibility because handleVisibility reads it back.
     */
    private val m_extraListener: Runnable = Runnable {
        val model = getOrCreateSubscription().model
        val list = ArrayList<BaseOrderRow?>()
        for (orderRow in model.rows()) {
            if (orderRow is BaseOrderRow) {
                if (orderRow.record() != null) {
                    list.add(orderRow)
                }
            }
        }
        val manager = RecurringInvestmentManager.instance()
        // Relies on m_record having been set in onAttach; if it is null, the !! throws.
        val riSize: Int = manager.getRecurringInvestmentsData(m_record!!.conidExchObj().conid()).size
        m_headerViewModel.ordersCountLiveData.value = BottomSheetToHeaderViewModel.OrderData(
            ContractDetailsUtils.getOrdersCount(model) + riSize,
            ContractDetailsUtils.getFilledOrdersCount(model),
            ContractDetailsUtils.getCancelableOrdersCount(model) + riSize
        )
        handleVisibility()
        updateOrderBottomSheetIfNeeded(list)
    }

    override fun createSubscriptionKeyImpl(name: String, subscriptionKey: BaseSubscription.SubscriptionKey?, pageNum: Int): BaseSubscription.SubscriptionKey {
        // The contract's conidEx is appended so each contract gets its own key: a name "orders"
        // becomes "orders_" followed by the conidEx.
        return super.createSubscriptionKeyImpl(name + "_" + fragmentLogic().conidEx, subscriptionKey, pageNum)
    }

    override fun onAttach(context: Context) {
        // The logic and m_record are set up before super.onAttach runs, so inherited attach code
        // can already reach them.
        fragLogic = ContractDetails4SectionFragLogic(requireArguments(), this)
        fragmentLogic().run {
            m_record = cdData().record()
        }
        super.onAttach(context)
    }

    fun fragmentLogic(): ContractDetails4SectionFragLogic = fragLogic ?: throw IllegalStateException("Fragment logic was not initialized")

    override fun subscriptionManager(): ICDSubscriptionsManager = fragmentLogic().subscriptionManager()

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val baseView = super.onCreateViewGuarded(inflater, container, savedInstanceState)
        // Scoped to the parent fragment so the header sees the same instance. This must be
        // assigned before onViewCreatedGuarded observes it and before the listener runs, or the
        // lateinit read throws.
        m_headerViewModel = ViewModelProvider(requireParentFragment()).get(BottomSheetToHeaderViewModel::class.java)
        return baseView
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        m_sectionTitle = view.findViewById(R.id.section_title)
        m_sectionDivider = view.findViewById<View>(R.id.section_divider)
        m_listContainer = view.findViewById<View>(R.id.list_container)
        val titleModeLiveData = m_headerViewModel.titleModeLiveData
        // The observer is tied to the view lifecycle, so it stops with the view. Any title mode
        // change re-evaluates visibility.
        titleModeLiveData.observe(viewLifecycleOwner) { titleMode: BottomSheetToHeaderViewModel.TitleMode? -> handleVisibility() }
    }

    override fun onDestroyViewGuarded() {
        // Drops the view references once the view is gone so they are not held past it.
        m_sectionTitle = null
        m_sectionDivider = null
        m_listContainer = null
        super.onDestroyViewGuarded()
    }

    /**
     * The title shows only outside order mode. In order mode, the list and divider are hidden only
     * when the posted count is exactly 1 and the account setup is single. In that case the first
     * model row is handed to the header instead: orders 1 with one account hides the list, while
     * orders 2 keeps it.
     */
    fun handleVisibility() {
        val orderMode = m_headerViewModel.isOrderMode
        if (orderMode) {
            BaseUIUtil.visibleOrGone(m_sectionTitle, false)
            // Hide orders list if ONLY one order and ONLY one account in account list
            val value = m_headerViewModel.ordersCountLiveData.value
            val hideOrders = value != null && value.orders == 1 && Control.instance().allocatDataHolder()
                .singleAccountSetup()
            BaseUIUtil.visibleOrGone(m_listContainer, !hideOrders)
            BaseUIUtil.visibleOrGone(m_sectionDivider, !hideOrders)
            if (hideOrders && !getOrCreateSubscription().model.rows().isEmpty()) {
                val singleOrderRowLiveData = m_headerViewModel.singleOrderRowLiveData
                singleOrderRowLiveData.value = getOrCreateSubscription().model.rows()[0] as BaseOrderRow
            }
        } else {
            BaseUIUtil.visibleOrGone(m_sectionTitle, true)
            BaseUIUtil.visibleOrGone(m_listContainer, true)
            BaseUIUtil.visibleOrGone(m_sectionDivider, true)
        }
    }

    override fun onResumeGuarded() {
        // Attached only while resumed; onPauseGuarded removes the same instance.
        getOrCreateSubscription().model.addExtraListener(m_extraListener)
        val childFragmentManager: FragmentManager? = getChildFragmentManager()
        // A sheet restored by the fragment manager is re-initialised from the row the subscription
        // still holds.
        val bottomSheet = childFragmentManager!!.findFragmentByTag("ORDER_SHEET")
        val selectedOrderRow = getSubscription<ContractDetails4OrderSubscription>()?.selectedOrderRow()
        if (bottomSheet != null && selectedOrderRow != null) {
            initSheetFromOrder(selectedOrderRow, bottomSheet as ContractDetailsOrderBottomSheet)
        }
        super.onResumeGuarded()
    }

    override fun onPauseGuarded() {
        getOrCreateSubscription().model.removeExtraListener(m_extraListener)
        super.onPauseGuarded()
    }

    override fun createOrdersAdapter(ordersModel: LiveOrdersTableModel): ContractOrdersAdapter {
        return ContractDetailsOrdersAdapter(
            activity,
            ordersModel,
            this,
            ContractDetails4OrderColumn(),
            R.layout.contract_details_4_order_row
        )
    }

    override fun removeDivider(): Boolean = false

    override fun getLayoutResId(): Int = R.layout.contract_details_4_orders_section

    /**
     * The subscription receives the fragment logic and contract data, and it also holds the
     * selected order row used by the sheet.
     */
    override fun createSubscription(cdSubKey: BaseSubscription.SubscriptionKey, vararg extraData: Any?): ContractDetailsOrderSubscription? {
        return ContractDetails4OrderSubscription(
            cdSubKey,
            fragmentLogic(),
            fragmentLogic().cdData()
        )
    }

    // Dialog id 12 is the cancel order confirmation shown for the order bottom sheet
    override fun onCreateDialog(fragment: Int, args: Bundle?, activity: Activity): Dialog? {
        // The dialog is built only when the order sheet exists. Otherwise, and for any other id,
        // creation falls through to the superclass.
        return if (fragment == 12) {
            val fragmentManager: FragmentManager? = getChildFragmentManager()
            val bottomSheet =
                fragmentManager!!.findFragmentByTag("ORDER_SHEET") as ContractDetailsOrderBottomSheet?
            if (bottomSheet != null) {
                // Tells the sheet a cancel confirmation is showing. NO clears this flag, while YES
                // removes the dialog and cancels through the sheet.
                bottomSheet.confirmCancelOrderDialogActive(true)
                return BaseUIUtil.createOKCancelDialog(
                    activity,
                    L.getString(R.string.ARE_YOU_SURE_TO_CANCEL_ORDER),
                    R.string.YES,
                    R.string.NO,
                    {
                        activity.removeDialog(12)
                        bottomSheet.cancelOrder()
                    }
                ) {
                    activity.removeDialog(12)
                    bottomSheet.confirmCancelOrderDialogActive(false)
                }
            }
            super.onCreateDialog(fragment, args, activity)
        } else {
            super.onCreateDialog(fragment, args, activity)
        }
    }

    /**
     * Recurring investment rows go to the investment management flow. Rows without a record or
     * conidExch are rejected with a log entry, and the latter also with a toast. Nothing opens
     * unless OrderUtils allows editing for the order's status. Event trading orders open the edit
     * activity, and all others get the bottom sheet.
     */
    override fun onLiveOrderClick(rowModel: LiveOrderRow) {
        val activity = activityIfSafe
        if (activity == null) {
            logger().err("onLiveOrderClick Error occurred. Activity is null")
            return
        }
        if (rowModel is LiveOrderRecurringInvestmentRow) {
            RecurringInvestmentManager.manageRecurringInvestmentSso(
                activity, rowModel.data().recurringInvestmentId(), rowModel.data().custAcctNumber()
            )
            return
        }
        val record = rowModel.record()
        if (record == null) {
            logger().err(".onLiveOrderClick can't open order. Record is null")
            return
        }
        if (BaseUtils.isNull(record.conidExch())) {
            logger().err(".onLiveOrderClick Click on order without conidExch: $record")
            Toast.makeText(activity, L.getString(R.string.NOT_ENOUGH_DATA_DISPLAY_ORDER), Toast.LENGTH_SHORT).show()
            return
        }
        if (OrderUtils.allowOrderEditOpening(record.orderStatus())) {
            if (record.isEventTrading) {
                openOrderEditActivity(record, null)
            } else {
                // Showing a DialogFragment after the manager's state is saved would throw
                // IllegalStateException, so the click is dropped instead.
                if (getChildFragmentManager()!!.isStateSaved) {
                    logger().err(".onLiveOrderClick bottom sheet dialog was not shown due childFragmentManager has been saved")
                    return
                }
                val bottomSheet = ContractDetailsOrderBottomSheet()
                initSheetFromOrder(rowModel, bottomSheet)
                bottomSheet.show(getChildFragmentManager()!!, "ORDER_SHEET")
                // Stored after showing so later model updates and resumes can match the open sheet
                // to this row.
                getSubscription<ContractDetails4OrderSubscription>()?.selectedOrderRow(
                    rowModel
                )
            }
        }
    }

    override fun loggerName(): String = "ContractDetails4OrdersSectionFragment"

    /**
     * Does nothing unless an activity is available, a sheet is open and a row is selected. Each
     * listed row whose orderId matches the selected row's is pushed into the sheet.
     */
    private fun updateOrderBottomSheetIfNeeded(orders: List<BaseOrderRow?>) {
        if (activityIfSafe == null) return
        val fragmentManager: FragmentManager? = getChildFragmentManager()
        val bottomSheet = fragmentManager!!.findFragmentByTag("ORDER_SHEET")
        val orderRow = getSubscription<ContractDetails4OrderSubscription>()?.selectedOrderRow()
        if (bottomSheet != null && orderRow != null) {
            for (order in orders) {
                if (BaseUtils.equals(order?.orderId(), orderRow.orderId())) {
                    val orderSheet = bottomSheet as ContractDetailsOrderBottomSheet
                    orderSheet.updateOrder(order)
                }
            }
        }
    }

    /**
     * Logs and returns without touching the sheet if the row, the contract data or the row's
     * record is missing.
     */
    private fun initSheetFromOrder(row: LiveOrderRow?, bottomSheet: ContractDetailsOrderBottomSheet) {
        if (row == null) {
            logger().err(".initSheetFromOrder can't init Order bottom sheet due row is null")
            return
        }
        val cdData: ContractDetailsData? = fragLogic?.cdData()
        if (cdData == null) {
            logger().err(".initSheetFromOrder can't init Order bottom sheet due CD data is null")
            return
        }
        val record = row.record()
        if (record == null) {
            logger().err(".initSheetFromOrder can't initialize bottom sheet. Record is null")
            return
        }
        val filled = record.cumFill()
        // A non-null cash quantity marks the order for the exit strategy check.
        val isMultiCurrentOrder = record.cashQuantity() != null
        val orderType = OrderTypeToken.getByKey(record.orderType())
        val hideExitStrategy = PostTradeExperienceUtils.shouldHideExitStrategy(
            row.getStatus(),
            isMultiCurrentOrder,
            orderType,
            m_record,
            filled,
            record.exitStrategyToolAvailable()
        )
        // True only when the exit strategy check reports AVAILABLE; every other availability gives
        // false.
        val statusAvailable = hideExitStrategy.availability() === OrderActionsViewModel.OrderActionAvailability.AVAILABLE
        // The sheet is updated with the row before initOrder receives the contract data and the
        // flag.
        bottomSheet.updateOrder(row)
        bottomSheet.initOrder(row, cdData, statusAvailable)
    }
}
