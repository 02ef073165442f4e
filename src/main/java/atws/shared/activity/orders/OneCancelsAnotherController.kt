/*
 * Controls the row that lets a new order become part of a one-cancels-another group. It decides
 * from the order rules whether that row and its intros are shown, and it starts the grouping
 * screen. Each check re-reads the rules, using the holder's latest rules before the cached ones,
 * and parses the OCA rules from their JSON payload. The simulation flag from that payload is
 * stored in a process-wide AtomicBoolean, which keeps its last value when the payload omits the
 * flag. Starting the screen and adding child orders both capture the current entry as a parcelable
 * and hand the resulting orders to the shared OneCancelsAnotherDataManager.
 */
package atws.shared.activity.orders

import android.view.View

import atws.activity.orders.oca.OneCancelsAnotherRules
import atws.shared.R
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.interfaces.SharedFactory
import atws.shared.persistent.OrderEntryIntro
import atws.shared.util.BaseUIUtil

import contract.SecType

import java.util.concurrent.atomic.AtomicBoolean

import orders.CreateOrderRequest
import orders.OneCancelsAnotherDataManager
import orders.OneCancelsAnotherOrder
import orders.OrderRulesResponse

import utils.NamedLogger
import utils.parseFromJson

class OneCancelsAnotherController(private val row: View, private val orderEditProvider: IBaseOrderEditProvider, private val orderDataHolder: BaseOrderEntryDataHolder?) : SimpleController(row, orderEditProvider.activity) {
    /**
     * Cached from the last updateFromOrderRules call and used only when the data holder has no
     * rules of its own.
     */
    private var orderRules: OrderRulesResponse? = null
    /**
     * Set on each visibility check and passed to the OCA screen; null until the first check.
     */
    private var secTypes: Array<String>? = null

    private val newBadges = listOf<View?>(row.findViewById<View?>(R.id.expander_new_label))
    val expandOcaButton = row.findViewById<View?>(R.id.expandOcaButton)

    val logger = NamedLogger("OneCancelsAnotherController")

    companion object {

        /**
         * False by default; set from the order rules response.
         */
        @JvmStatic
        val simSupportedSecTypes = AtomicBoolean()

        // Offered only while simSupportedSecTypes is true; otherwise no security type qualifies.
        private val simulatedSecTypes = listOf(SecType.STK.key(), SecType.FUT.key(), SecType.OPT.key(), SecType.FOP.key())

    }

    init {
        // Stays hidden until a visibility check allows it.
        row.visibility = View.GONE
        expandOcaButton?.setOnClickListener { startOrderConditionsScreen() }
    }

    fun checkOneCancelsAnotherVisibility(orderRulesResponse: OrderRulesResponse?) {
        val ocaRules = orderRulesResponse?.jsonPayload()?.parseFromJson<OneCancelsAnotherRules>()
        ocaRules?.isSimulationSupported?.let { simSupportedSecTypes.set(it) }
        val ocaSecTypes = if (simSupportedSecTypes.get()) simulatedSecTypes else emptyList<String>()
        secTypes = ocaSecTypes.toTypedArray()
        // Enabling needs a holder, an order that is not already an OCA order, a listed security
        // type and a new order. For example, a new stock order in the full view shows the row,
        // while the same order in the simplified view keeps the row hidden but still turns the OCA
        // intros on.
        var allowOCAInfoEnter = false
        var allowOCASimplifiedOrderEntry = false
        if (orderDataHolder != null) {
            if (!orderEditProvider.isOCAOrder()) {
                val secType = orderDataHolder.secType()
                val canBeShown = ocaSecTypes.map { SecType.get(it) }.contains(secType)
                if (ocaSecTypes.isNotEmpty() && logger.extLogEnabled()) {
                    logger.log(".checkOneCancelsAnotherVisibility secType: $secType, allowed ocaSecTypes: $ocaSecTypes, canBeShown: $canBeShown")
                }
                if (canBeShown && orderDataHolder.isNewOrder()) {
                    if (orderDataHolder.isSimplifiedOrderEntryView) {
                        allowOCASimplifiedOrderEntry = true
                    } else {
                        allowOCAInfoEnter = true
                    }
                }
            }
        }
        BaseUIUtil.visibleOrGone(row, allowOCAInfoEnter)
        orderDataHolder?.updateOcaIntros(allowOCAInfoEnter || allowOCASimplifiedOrderEntry)
    }

    override fun update(o: Any?) {
        checkVisibility()
    }

    override fun checkVisibility() {
        val orderRulesResponse = orderRulesResponse()
        updateFromOrderRules(orderRulesResponse)
        // The new badges follow the OCA intro's own state, not the row's visibility.
        newBadges.forEach {
            BaseUIUtil.visibleOrGone(it, OrderEntryIntro.OCA.badgeCanBeShown())
        }
    }

    fun updateFromOrderRules(orderRules: OrderRulesResponse?) {
        this.orderRules = orderRules
        checkOneCancelsAnotherVisibility(orderRules)
    }

    fun orderRulesResponse(): OrderRulesResponse? {
        return orderDataHolder?.lastOrderRules() ?: orderRules
    }

    /**
     * Closes the OCA intro and hides its badge first. The screen opens only when an activity is
     * present and the holder yields a parcelable, and only after the parent order is registered
     * with the manager.
     */
    fun startOrderConditionsScreen() {
        OrderEntryIntro.OCA.run {
            close()
            hideNewBadge()
        }

        orderEditProvider.activity?.let { activity ->
            val parcelable = orderDataHolder?.getParcelable(OrderDataParcelable.ParcelableContext.SAVE_STATE)
            if (parcelable != null) {
                val parentOrder = OneCancelsAnotherOrder.createGroupParentOrder(orderEditProvider.localOrderId(), contractParcelable(), parcelable)
                OneCancelsAnotherDataManager.instance().startOca(parentOrder)
                SharedFactory.startOneCancelsAnotherActivity(activity, secTypes)
            }
        }
    }

    /**
     * Does nothing when there is no holder or it yields no parcelable.
     */
    fun addChildOrder(createOrderRequest: CreateOrderRequest) {
        val parcelable = orderDataHolder?.getParcelable(OrderDataParcelable.ParcelableContext.SAVE_STATE)
        if (parcelable != null) {
            val childOrder = OneCancelsAnotherOrder.createChildOrder(orderEditProvider.localOrderId(), contractParcelable(), parcelable, createOrderRequest)
            OneCancelsAnotherDataManager.instance().addChildOrder(childOrder)
        }
    }

    fun contractParcelable(): ContractSelectedParcelable {
        val parcelable = ContractSelectedParcelable.createFromRecord(orderEditProvider.recordOrSnapshot)
        return parcelable
    }

    /**
     * Reads the staged orders from the shared manager, not from this controller.
     */
    fun getOCAChildOrders(): List<CreateOrderRequest> {
        return OneCancelsAnotherDataManager.instance().stagedOrders().map { it.createOrderRequest() }
    }
}
