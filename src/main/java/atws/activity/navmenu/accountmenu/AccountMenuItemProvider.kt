package atws.activity.navmenu.accountmenu

import android.content.Context
import atws.activity.navmenu.MenuItemsProvider
import atws.activity.navmenu.NavMenuItem

/**
 * Items of the account menu (the non-legacy menu): the same screens and account entries as the
 * legacy menu, without the trade shortcuts (the account menu offers trading from its action
 * buttons). The account summary on top is the drawer's own item, updated from the account data.
 */
object AccountMenuItemProvider {

    fun buildMenuItems(context: Context): Map<String, NavMenuItem> {
        val items = LinkedHashMap<String, NavMenuItem>()
        MenuItemsProvider.addScreenItems(context, items)
        MenuItemsProvider.addAccountItems(context, items)
        return items
    }
}
