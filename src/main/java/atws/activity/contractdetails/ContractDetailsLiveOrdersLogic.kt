/*
 * Extends the shared live-orders logic for the contract-details section by adding synthetic rows
 * to the table. These are one row per recurring investment on the contract and a single "see all"
 * row when real orders exist. addFakeRow and removeFakeRow work as a pair: the added investment
 * rows are tracked so that removal strips exactly those rows before the next add.
 */
package atws.activity.contractdetails

import amc.datamodel.orders.ContractLiveOrdersLogic
import amc.datamodel.orders.IOrdersPlatformDependentActions
import amc.table.BaseRowTableModel

import amc.table.BaseTableRow
import atws.activity.contractdetails4.section.orders.LiveOrderSeeAllRow
import atws.shared.activity.liveorders.LiveOrderRecurringInvestmentRow
import atws.shared.recurringinvestment.RecurringInvestmentManager

import contract.ConidEx

import control.Control

import java.util.concurrent.CopyOnWriteArrayList

class ContractDetailsLiveOrdersLogic(model: BaseRowTableModel?, actions: IOrdersPlatformDependentActions?, contractConidEx: ConidEx?,
    marketDataType: Long, ordersInfo: List<*>?, serverId: Int, orderExchange: String?,
    m_symbolNamePrim: String?, val cdData: ContractDetailsData) : ContractLiveOrdersLogic(model, actions, contractConidEx, marketDataType,
                                                                                                    ordersInfo, serverId, orderExchange, m_symbolNamePrim, true, null) {

    /**
     * Copy-on-write list of the recurring-investment rows inserted by addFakeRow, kept so
     * removeFakeRow can take them out again.
     */
    val m_recInvRows = CopyOnWriteArrayList<LiveOrderRecurringInvestmentRow>()
    /**
     * Created once per instance, so the contains check in addFakeRow keeps it from being added
     * twice.
     */
    val m_seeAllRow: LiveOrderSeeAllRow = LiveOrderSeeAllRow(cdData)

    override fun addFakeRow(rows: MutableList<BaseTableRow>) {
        val orders = storage().orders()
        val account = Control.instance().account()
        // Because && binds tighter than ||, the condition reads as (all-accounts view and globally
        // eligible) or (current account eligible). A null account adds no investment rows.
        if (account != null && (account.isAll && RecurringInvestmentManager.instance().isEligibleForRecurringInvestments() ||
                    RecurringInvestmentManager.instance().isCurrentAccountEligibleForRecurringInvestments())) {
            // conIdEx() must be non-null here, because the !! throws.
            val recurringInvestments = if (account.isAll) RecurringInvestmentManager.instance().getRecurringInvestmentsDataForAllAccounts(conIdEx()!!.conid())
            else RecurringInvestmentManager.instance().getRecurringInvestmentsData(conIdEx()!!.conid())

            recurringInvestments.forEach { rec ->
                LiveOrderRecurringInvestmentRow(rec, cdData.record()).also {
                    m_recInvRows.add(it)
                    rows.add(it)
                }
            }
        }

        // The see-all row is added only when orders exist and it is not already in the list.
        if (!orders.isNullOrEmpty() && !rows.contains(m_seeAllRow)) {
            rows.add(m_seeAllRow)
        }
    }

    override fun removeFakeRow(rows: MutableList<BaseTableRow>) {
        // Clearing the tracking list after removal keeps the next addFakeRow from accumulating
        // stale rows.
        rows.removeAll(m_recInvRows)
        m_recInvRows.clear()
        rows.remove(m_seeAllRow)
    }

}
