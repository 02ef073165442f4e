/*
 * Builds the navigation menu as a map from string key to NavMenuItem, filled in a fixed insertion
 * order. The three bottom-navigation entries carry an empty Intent and a fragment class from the
 * shared class provider. Most other entries carry an Intent that starts an activity. Some carry
 * only a "true" extra under their own key, for the navigation code to act on. Carbon offsets,
 * pending tasks, settings, feedback and two-factor are added only when their condition holds.
 */
package atws.impact.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import atws.activity.navmenu.BaseMenuItemsProvider
import atws.activity.navmenu.NavMenuItem
import atws.app.R
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory
import atws.shared.util.FAQUtils
import control.AllowedFeatures
import control.Control

/**
 * Menu items of the Impact build, by the keys ImpactNavigationDrawer lays out. Every item is a
 * MenuItemBasicHolder; keys of items not offered to the user are absent.
 */
object ImpactMenuItemProvider : BaseMenuItemsProvider() {

    /** Keys of the items that the bottom navigation (TwsBottomNavigationView) shows, in order. */
    @JvmField
    val BOTTOM_NAV_KEYS = listOf("HOMEPAGE", "PORTFOLIO", "QUOTES")

    /**
     * Returns a new map on every call, so feature flags and the context type are read again each
     * time the menu is built.
     */
    override fun buildMenuItems(context: Context): Map<String, NavMenuItem> {
        val cp = SharedFactory.getClassProvider()
        // A LinkedHashMap keeps insertion order, so iteration yields HOMEPAGE, PORTFOLIO and
        // QUOTES first, in the same order as BOTTOM_NAV_KEYS.
        val items = LinkedHashMap<String, NavMenuItem>()
        // The bottom navigation's screens (BOTTOM_NAV_KEYS); the drawer lists the others.
        items["HOMEPAGE"] = MenuItemBasicHolder(L.getString(R.string.HOMEPAGE), R.drawable.ic_nav_homepage, intent = Intent()).fragmentClass(cp.homepageFragment)
        items["PORTFOLIO"] = MenuItemBasicHolder(L.getString(R.string.PORTFOLIO), R.drawable.ic_nav_portfolio, intent = Intent()).fragmentClass(cp.portfolioContainerFragment)
        items["QUOTES"] = MenuItemBasicHolder(L.getString(R.string.WATCHLISTS), R.drawable.ic_nav_quotes, intent = Intent()).fragmentClass(cp.quotesFragment)
        if (AllowedFeatures.allowCarbonOffsets()) {
            items["CARBON_OFFSETS_ID"] = MenuItemBasicHolder(L.getString(R.string.CARBON_OFFSETS), R.drawable.ic_nav_carbon_offsets,
                intent = Intent(context, cp.carbonOffsetsWebAppActivity))
        }
        // This flag is read from the Control instance's feature set, while the other conditional
        // items use the static AllowedFeatures calls.
        if (Control.instance().allowedFeatures().allowCQE()) {
            items["PENDING_PORTAL_TASKS"] = extraItem(L.getString(R.string.PENDING_TASKS), R.drawable.ic_nav_link, "PENDING_PORTAL_TASKS")
        }
        // Added unconditionally; its Intent has no target component, only the extra.
        items["INTERACTIVE_ADVISORS_ID"] = extraItem(L.getString(R.string.INTERACTIVE_ADVISORS), R.drawable.ic_nav_portfolio, "INTERACTIVE_ADVISORS_ID")
        items["ACCOUNT"] = MenuItemBasicHolder(L.getString(R.string.ACCOUNT), R.drawable.ic_nav_account, intent = Intent(context, cp.accountActivity))
        items["ORDERS_TRADES"] = MenuItemBasicHolder(L.getString(R.string.ORDERS_TRADES), R.drawable.tws_toolbar_orders,
            intent = Intent(context, cp.ordersTradesActivity))
        items["HELP"] = MenuItemBasicHolder(L.getString(R.string.HELP), R.drawable.ic_nav_help, intent = FAQUtils.openFaqPrepareIntent(context, null, L.getString(R.string.HELP), null))
        // Starts the list web app activity with no extras.
        items["LEGAL_ID"] = MenuItemBasicHolder(L.getString(R.string.LEGAL), R.drawable.ic_nav_link, intent = Intent(context, cp.impactListWebappActivity))
        // The settings intent is requested only with an Activity context; with any other context
        // the CONFIG key is absent from the map.
        if (context is Activity) {
            items["CONFIG"] = MenuItemBasicHolder(L.getString(R.string.SETTINGS), R.drawable.ic_nav_settings,
                intent = cp.getTradingSettingsActivityIntent(context, null))
        }
        if (AllowedFeatures.allowFeedback()) {
            items["FEEDBACK"] = extraItem(L.getString(R.string.FEEDBACK), R.drawable.ic_nav_feedback, "FEEDBACK")
        }
        if (AllowedFeatures.twoFactorAllowed()) {
            items["IBKEY_TWO_FACTOR"] = MenuItemBasicHolder(L.getString(R.string.TWO_FACTOR_AUTHENTICATION), R.drawable.ic_nav_two_factor,
                intent = Intent(context, cp.ibKeyLandingActivity))
        }
        // Added unconditionally; the class provider builds the whole intent.
        items["FRIEND_REFERRAL"] = MenuItemBasicHolder(L.getString(R.string.FRIEND_REFERRAL), R.drawable.ic_nav_friend_referral,
            intent = cp.getImpactFriendReferralActivityIntent(context))
        // Keys of disallowed features are missing rather than mapped to null, so lookups by key
        // must handle absence.
        return items
    }

    /** An item recognised by its intent extra key (value "true"); see NavigationBase. */
    private fun extraItem(caption: String, icon: Int, key: String) =
        MenuItemBasicHolder(caption, icon, intent = Intent().putExtra(key, "true"))
}
