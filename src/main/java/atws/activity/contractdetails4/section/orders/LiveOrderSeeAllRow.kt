/*
 * Builds an auxiliary row for the orders list that carries contract details data but no order,
 * since both base arguments are null. Its companion picks the row layout by build type.
 */
package atws.activity.contractdetails4.section.orders

import atws.activity.contractdetails.ContractDetailsData
import atws.app.R
import atws.shared.activity.liveorders.LiveOrderRow

import control.AllowedFeatures

class LiveOrderSeeAllRow(cdData: ContractDetailsData) : LiveOrderRow(null, null) {
    @JvmField
    val m_cdData: ContractDetailsData = cdData
    fun cdData(): ContractDetailsData = m_cdData

    override fun auxiliary(): Boolean = true

    companion object {
        fun rowLayoutId(): Int {
            // Impact builds reuse the contract details 3 layout; all other builds use the version
            // 4 one.
            return if (AllowedFeatures.impactBuild()) {
                R.layout.contract_details_3_order_see_all_row // Setup like in impact
            } else {
                R.layout.contract_details_4_order_see_all_row
            }
        }
    }
}
