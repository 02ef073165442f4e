/*
 * Supplies the live-orders list for a contract-details section. It builds a table model that adds
 * extra order flags, a no-orders message and a "cd" server id prefix, and whose order logic is a
 * ContractDetailsLiveOrdersLogic. During construction the subscription registers itself with the
 * fragment logic's subscription manager under the carousel index. It also holds the order row the
 * user last selected.
 */
package atws.activity.contractdetails4.section.orders

import amc.datamodel.orders.ContractLiveOrdersLogic
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.ContractDetailsLiveOrdersLogic
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.app.R
import atws.impact.contractdetails3.sections.ContractDetailsOrderSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel
import atws.shared.activity.liveorders.LiveOrderRow
import atws.shared.i18n.L
import contract.ConidEx
import control.Record

class ContractDetails4OrderSubscription(key: BaseSubscription.SubscriptionKey,
                                        fragLogic: ContractDetails4SectionFragLogic,
                                        cdData: ContractDetailsData) : ContractDetailsOrderSubscription(key, cdData.record(), cdData) {

    /**
     * Exposed as a Java field and through the accessor pair below. It starts null, and nothing
     * here clears it once a row has been set.
     */
    @JvmField
    var m_selectedOrderRow: LiveOrderRow? = null

    fun selectedOrderRow(): LiveOrderRow? = m_selectedOrderRow

    fun selectedOrderRow(row: LiveOrderRow) {
        m_selectedOrderRow = row
    }

    override fun createTableModel(record: Record, extraOrderIds: List<String>?, cdData: ContractDetailsData): ContractLiveOrdersTableModel {

        return object : ContractLiveOrdersTableModel(record.conidExchObj(), extraOrderIds) {

            /**
             * ORs a fixed bit set into the flags the superclass supplies. The same combined value
             * reaches the order logic through ordersFlags().
             */
            override fun ordersFlags() = super.ordersFlags() or 0x1800000L

            override fun noDataString(): String = L.getString(R.string.NO_ORDERS)

            override fun createLogicInstance(conId: ConidEx, orderExchFilters: MutableList<String>?, type: Int): ContractLiveOrdersLogic {
                // The logic gets this model, the combined flags, the request type, the server id
                // prefix, and the cdData captured from createTableModel.
                return ContractDetailsLiveOrdersLogic(this, this, conId, ordersFlags(), orderExchFilters, type, requestType(), serverIdPrefix(), cdData)
            }

            override fun loggerName(): String = "ContractDetails4OrderSubscription.ContractLiveOrdersTableModel"

            override fun serverIdPrefix(): String = "cd"

        }
    }

    override fun loggerName(): String {
        return "ContractDetails4OrderSubscription"
    }

    /**
     * This block runs after the superclass constructor. If the manager is missing, the
     * subscription stays unregistered and only an error is logged.
     */
    init {
        val subscriptionsManager = fragLogic.subscriptionManager()
        if (subscriptionsManager != null) {
            subscriptionsManager.registerSubscription(this, fragLogic.getCarouselIndex())
        } else {
            logger().err(".constructor can't register subscription. CD subscription manager was not found")
        }
    }
}
