package atws.activity.navmenu

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import utils.S

/**
 * The row under the two-factor entry that explains two-factor authentication: a tap opens the
 * explaining page (createContentUrl) in the browser.
 */
abstract class BaseNavMenuTwoFactorItem(
    val context: Context,
    val menuItemTwoFactorHolder: MenuItemTwoFactorHolder
) : NavMenuItem {

    override val type = NavMenuItem.Type.TWO_FACTOR_TWS

    /** Address of the page explaining two-factor authentication. */
    abstract fun createContentUrl(): String

    fun openContent() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(createContentUrl()))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            S.err("BaseNavMenuTwoFactorItem: no browser for " + intent.data, e)
        }
    }

    override fun getChildCount() = 0

    override fun getChildren(): List<NavMenuItem> = emptyList()
}
