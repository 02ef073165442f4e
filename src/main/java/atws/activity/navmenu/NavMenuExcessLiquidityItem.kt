/*
 * A childless nav menu entry that carries account annotation data; each getChildren call returns a
 * new, empty, mutable list.
 */
package atws.activity.navmenu

import account.AccountAnnotateData

class NavMenuExcessLiquidityItem(val annotateData: AccountAnnotateData) : NavMenuItem {

    override val type = NavMenuItem.Type.EXCESS_LIQUIDITY

    override fun getChildren(): List<NavMenuItem> = mutableListOf()

    override fun getChildCount() = 0
}
