package atws.activity.navmenu.accountmenu

import android.content.Context
import android.content.Intent
import atws.activity.navmenu.MenuItemDataHolder
import atws.activity.navmenu.MenuItemsProvider
import atws.activity.navmenu.NavMenuItem
import atws.app.R
import atws.shared.i18n.L

/**
 * Items of the account menu (the non-legacy menu): the same screens and account entries as the
 * legacy menu, without the trade shortcuts (the account menu offers trading from its action
 * buttons). Help, feedback and beta live in the Help and feedback sub-screen, which the menu opens
 * beside the Statements and tax sub-screen (AccountMenuSubActivity). The account summary on top is
 * the drawer's own item, updated from the account data.
 */
object AccountMenuItemProvider {

    fun buildMenuItems(context: Context): Map<String, NavMenuItem> {
        val items = LinkedHashMap<String, NavMenuItem>()
        MenuItemsProvider.addScreenItems(context, items)
        MenuItemsProvider.addAccountItems(context, items)
        items.keys.removeAll(listOf("HELP", "FEEDBACK", "BETA_VERSION_EXTRA"))
        val logout = items.remove("LOGOUT")
        items["STATEMENTS_AND_TAX"] = subScreenItem(context, L.getString(R.string.STATEMENTS_AND_TAX), R.drawable.ic_nav_statements, "STATEMENTS_AND_TAX")
        items["HELP_AND_FEEDBACK"] = subScreenItem(context, L.getString(R.string.HELP_AND_FEEDBACK), R.drawable.ic_nav_help, "HELP_AND_FEEDBACK")
        logout?.let { items["LOGOUT"] = it }
        return items
    }

    private fun subScreenItem(context: Context, caption: String, icon: Int, subScreen: String) =
        MenuItemDataHolder(caption, icon, Intent(context, AccountMenuSubActivity::class.java).putExtra("SUB_SCREEN", subScreen))
}
