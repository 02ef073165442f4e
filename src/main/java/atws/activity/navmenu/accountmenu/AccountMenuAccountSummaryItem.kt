/*
 * Holds one account's summary values for a navigation menu entry that has no children. update
 * copies them from a partition's allocation and clears the close flag, and close sets that flag
 * again.
 */
package atws.activity.navmenu.accountmenu

import account.AccountAnnotateData
import atws.activity.navmenu.NavMenuItem
import portfolio.Partition

class AccountMenuAccountSummaryItem(override val type: NavMenuItem.Type = NavMenuItem.Type.ACCOUNT_SUMMARY) : NavMenuItem {
    var netLiquidation: String? = null
    var buyingPower: String? = null
    var cash: String? = null
    var fundsOnHoldValue: String? = null
    var dailyPnl: String? = null
    var accountAnnotateData: MutableMap<String, AccountAnnotateData>? = null
    /**
     * Stays null until update or close is first called. After that, update sets it to false and
     * close sets it to true.
     */
    var shouldBeClosed: Boolean? = null

    /**
     * Copies the unformatted values, the funds-on-hold value and the annotation map from a single
     * partitionAllocation() result, so all the fields come from the same snapshot.
     */
    fun update(partition: Partition) {
        partition.partitionAllocation().also {
            netLiquidation = it.unformattedNetLiq()
            buyingPower = it.unformattedBuyingPower()
            cash = it.unformattedCash()
            dailyPnl = it.unformattedDailyPnl()
            fundsOnHoldValue = it.fundsOnHold()
            accountAnnotateData = it.annotateFieldData()
        }
        shouldBeClosed = false
    }

    /**
     * These lookups return null if update has not run yet, if the map is null, or if the key is
     * absent.
     */
    fun netLiqAnnotateData() = accountAnnotateData?.get("nl")

    fun cashAnnotateData() = accountAnnotateData?.get("TotalCashValue")

    fun fundsOnHoldAnnotateData() = accountAnnotateData?.get("foh")

    fun close() {
        shouldBeClosed = true
    }

    override fun getChildren(): List<NavMenuItem>? = null

    override fun getChildCount() = 0
}
