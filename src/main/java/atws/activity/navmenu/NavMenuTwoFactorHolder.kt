/*
 * An expandable menu entry whose only child is a two factor item built from the same holder.
 */
package atws.activity.navmenu

import android.content.Context

class NavMenuTwoFactorHolder(
    menuItemTwoFactorHolder: MenuItemTwoFactorHolder,
    context: Context
) : NavMenuGeneralItem(
    NavMenuItem.Type.EXPANDABLE,
    menuItemTwoFactorHolder
) {
    val twoFactorItem = listOf(NavMenuTwoFactorItem(context, menuItemTwoFactorHolder))
    /**
     * Uses twoFactorItem, so the inherited m_childrenItems list is ignored.
     */
    override fun getChildCount() = twoFactorItem.size
    override fun getChildren(): List<NavMenuItem> = twoFactorItem
}
