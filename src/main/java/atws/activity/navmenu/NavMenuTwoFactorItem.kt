/*
 * A two factor menu item whose only specialization is the fixed content URL it gives its base
 * class.
 */
package atws.activity.navmenu

import android.content.Context

class NavMenuTwoFactorItem(
    context: Context,
    menuItemTwoFactorHolder: MenuItemTwoFactorHolder
) : BaseNavMenuTwoFactorItem(context, menuItemTwoFactorHolder) {
    override fun createContentUrl() = "https://docs.example/node/3237"
}
