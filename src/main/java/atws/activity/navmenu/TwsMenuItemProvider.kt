/*
 * A singleton that chooses the menu builder from the persisted legacy menu setting: the legacy
 * MenuItemsProvider or the account menu provider. Its two helper functions always delegate to
 * MenuItemsProvider, whatever that setting is.
 */
package atws.activity.navmenu

import android.content.Context
import atws.activity.navmenu.accountmenu.AccountMenuItemProvider
import atws.shared.persistent.Config

object TwsMenuItemProvider : BaseMenuItemsProvider() {

    override fun buildMenuItems(context: Context): Map<String, NavMenuItem> =
        if (Config.showLegacyMenu()) MenuItemsProvider.buildMenuItems(context) else AccountMenuItemProvider.buildMenuItems(context)

    fun hasIbKeyItemInTransferPay() = MenuItemsProvider.hasIbKeyItemInTransferPay()

    fun matchLinkItemToIcon(s: String?) = MenuItemsProvider.matchLinkItemToIcon(s)
}
