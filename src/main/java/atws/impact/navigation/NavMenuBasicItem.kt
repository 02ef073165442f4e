/*
 * A leaf navigation menu item that wraps a MenuItemBasicHolder and has the type BASIC_IMPACT
 * unless a subclass passes another type.
 */
package atws.impact.navigation

import atws.activity.navmenu.NavMenuItem

open class NavMenuBasicItem @JvmOverloads constructor(
    val menuItemBasicHolder: MenuItemBasicHolder,
    override val type: NavMenuItem.Type = NavMenuItem.Type.BASIC_IMPACT
) : NavMenuItem {
 
    override fun getChildCount(): Int = 0
    override fun getChildren(): MutableList<NavMenuItem>? = null
}
