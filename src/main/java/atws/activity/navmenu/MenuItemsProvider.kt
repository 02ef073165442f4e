/*
 * Builds the key-to-item map of the full navigation menu in a fixed order: screen entries, trade
 * shortcuts, the optional IbKey banking entry, then the account, help and logout entries. Each
 * entry is a MenuItemDataHolder that opens a fragment in the root container or starts an intent.
 * Some intents name no activity and carry one extra set to "true", whose key is the entry's own
 * map key. Feature flags from Control and AllowedFeatures, and whether the client is a paid or
 * free user, decide which optional entries are added, so two builds can differ.
 */
package atws.activity.navmenu

import android.app.Activity
import android.content.Context
import android.content.Intent
import atws.activity.config.SettingsActivity
import atws.activity.account.AccountFragment
import atws.activity.base.BaseActivity
import atws.activity.calendar.CalendarContainerFragment
import atws.activity.homepage.HomepageFragment
import atws.app.R
import atws.shared.app.BaseClient
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory
import control.AllowedFeatures
import control.Control

/**
 * The legacy (full) navigation menu of the TWS build: the screens, the trade shortcuts, the
 * account and help entries and logout, by key.
 */
object MenuItemsProvider {

    /** Key of the IbKey banking entry in the Transfer & Pay group. */
    const val IBKEY_TRANSFER_PAY = "IBKEY_TRANSFER_PAY"

    fun buildMenuItems(context: Context): Map<String, NavMenuItem> {
        // LinkedHashMap keeps insertion order, which is the order the entries are listed in the
        // returned map.
        val items = LinkedHashMap<String, NavMenuItem>()
        addScreenItems(context, items)
        addTradeItems(items)
        // The banking entry sits between the trade shortcuts and the account entries and opens the
        // same landing activity as IBKEY_TWO_FACTOR.
        if (hasIbKeyItemInTransferPay()) {
            items[IBKEY_TRANSFER_PAY] = MenuItemDataHolder(L.getString(R.string.IBKEY_BANKING), R.drawable.ic_banking,
                Intent(context, SharedFactory.getClassProvider().ibKeyLandingActivity))
        }
        addAccountItems(context, items)
        return items
    }

    /** The IbKey banking entry is offered in Transfer & Pay to paid users where the IbKey (two-factor) module is allowed. */
    fun hasIbKeyItemInTransferPay(): Boolean =
        !AllowedFeatures.impactBuild() && AllowedFeatures.twoFactorAllowed() && BaseClient.instance()?.isPaidUser == true

    /** Icon of a link entry (account/help link lists) from its id; a generic link icon otherwise. */
    fun matchLinkItemToIcon(s: String?): Int {
        // A null id, or one matching no keyword, gets the generic link icon. Upper-casing makes
        // the match ignore case, and the first matching branch wins: "tax_statement" becomes
        // "TAX_STATEMENT", which contains STATEMENT and so gets the statements icon before TAX is
        // checked.
        val id = s?.uppercase() ?: return R.drawable.ic_nav_link
        return when {
            id.contains("STATEMENT") -> R.drawable.ic_nav_statements
            id.contains("TAX") -> R.drawable.ic_nav_tax
            id.contains("PHONE") || id.contains("CONTACT") -> R.drawable.ic_nav_phone
            id.contains("FAQ") || id.contains("HELP") || id.contains("GUIDE") -> R.drawable.ic_nav_help
            id.contains("FEEDBACK") -> R.drawable.ic_nav_feedback
            id.contains("ACCOUNT") || id.contains("SETTINGS") -> R.drawable.ic_nav_account
            else -> R.drawable.ic_nav_link
        }
    }

    /** Screens opened in the root container (fragment class) or as their own activity (intent). */
    fun addScreenItems(context: Context, items: MutableMap<String, NavMenuItem>) {
        val cp = SharedFactory.getClassProvider()
        // When the home page is not allowed, QUOTES becomes the first entry.
        if (HomepageFragment.isHomePageAllowed()) {
            items["HOMEPAGE"] = fragmentItem(L.getString(R.string.HOMEPAGE), R.drawable.ic_nav_homepage, cp.homepageFragment)
        }
        items["QUOTES"] = fragmentItem(L.getString(R.string.WATCHLISTS), R.drawable.ic_nav_quotes, cp.quotesFragment)
        items["PORTFOLIO"] = fragmentItem(L.getString(R.string.PORTFOLIO), R.drawable.ic_nav_portfolio, cp.portfolioContainerFragment)
        items["ORDERS_TRADES"] = fragmentItem(L.getString(R.string.ORDERS_TRADES), R.drawable.tws_toolbar_orders, cp.ordersTradesFragment)
        items["ACCOUNT"] = fragmentItem(L.getString(R.string.ACCOUNT), R.drawable.ic_nav_account, AccountFragment::class.java)
        items["NEWS"] = fragmentItem(L.getString(R.string.NEWS), R.drawable.ic_nav_news, cp.newsFragment)
        items["CALENDAR"] = fragmentItem(L.getString(R.string.CALENDAR), R.drawable.ic_nav_calendar, CalendarContainerFragment::class.java)
        // Scanners start their own activity, with OPEN_IN_ROOT set as for the alerts list and
        // option exercise entries.
        items["SCANNERS"] = MenuItemDataHolder(L.getString(R.string.SCANNERS), R.drawable.scan, Intent(context, cp.scannersListActivity).putExtra(BaseActivity.OPEN_IN_ROOT, true))
        if (Control.instance().allowedFeatures().allowCCPScanners()) {
            // the cloud (CCP) scanners' web app, as NavMenuBlankActivity reopens scanner screens for these users
            items["SCANNERS_LIBRARY"] = MenuItemDataHolder(L.getString(R.string.SCANNERS_LIBRARY), R.drawable.scan,
                Intent(context, atws.activity.ccpcloud.ScannersWebAppActivity::class.java))
        }
        // MTA starts the class provider's assistant activity without OPEN_IN_ROOT and shares its
        // icon with ALERTS_LIST.
        items["MTA"] = MenuItemDataHolder(L.getString(R.string.ALERTS), R.drawable.ic_nav_alerts, Intent(context, cp.mtaActivity))
        // the alerts list: no other screen opens it; opened from here it is a navigation root (open_in_root)
        items["ALERTS_LIST"] = MenuItemDataHolder(L.getString(R.string.ALERTS_LIST), R.drawable.ic_nav_alerts,
            Intent(context, atws.activity.alerts.AlertsListActivity::class.java).putExtra(BaseActivity.OPEN_IN_ROOT, true))
        // This entry is listed unless the feature is disabled, the reverse sense of the allow
        // flags used elsewhere.
        if (!Control.instance().allowedFeatures().disableOptionExercise()) {
            items["OPTION_EXERCISE"] = MenuItemDataHolder(L.getString(R.string.OPTION_EXERCISE), R.drawable.ic_nav_option_exercise,
                Intent(context, cp.optionExerciseListActivity).putExtra(BaseActivity.OPEN_IN_ROOT, true))
        }
        if (Control.instance().allowedFeatures().allowFyi()) {
            // The extra here is "NOTIFICATION" set to "true", the same shape extraItem builds, but
            // on an intent that names the FYI activity.
            items["NOTIFICATION"] = MenuItemDataHolder(L.getString(R.string.NOTIFICATIONS), R.drawable.ic_nav_notifications,
                Intent(context, cp.fyiActivity).putExtra("NOTIFICATION", "true"))
        }
    }

    /** Trade shortcuts: each is told apart by its intent extra (see NavigationBase). */
    fun addTradeItems(items: MutableMap<String, NavMenuItem>) {
        // Each trade shortcut is an intent with no target class; its single extra, keyed like the
        // menu key, identifies the action.
        items["BUY_ORDER_EXPANDABLE"] = extraItem(L.getString(R.string.BUY), R.drawable.ic_nav_buy, "BUY_ORDER_EXPANDABLE")
        items["SELL_ORDER_EXPANDABLE"] = extraItem(L.getString(R.string.SELL), R.drawable.ic_nav_sell, "SELL_ORDER_EXPANDABLE")
        items["BOOK_TRADER_EXPANDABLE"] = extraItem(L.getString(R.string.BOOKTRADER), R.drawable.ic_nav_booktrader, "BOOK_TRADER_EXPANDABLE")
        items["OPTIONS_EXPANDABLE"] = extraItem(L.getString(R.string.OPTIONS), R.drawable.ic_nav_options, "OPTIONS_EXPANDABLE")
        // Both currency entries depend on the one FX conversion flag and use the same icon.
        if (Control.instance().allowedFeatures().allowFXConversion()) {
            items["CONVERT_EXTRA"] = extraItem(L.getString(R.string.CONVERT_CURRENCY), R.drawable.ic_nav_convert, "CONVERT_EXTRA")
            items["CLOSE_CURRENCIES_EXPANDABLE"] = extraItem(L.getString(R.string.CLOSE_CURRENCIES), R.drawable.ic_nav_convert, "CLOSE_CURRENCIES_EXPANDABLE")
        }
    }

    /** Help, feedback, settings, referral, two-factor, upgrade and logout entries. */
    fun addAccountItems(context: Context, items: MutableMap<String, NavMenuItem>) {
        val cp = SharedFactory.getClassProvider()
        // The client may be null; it is read only for UPGRADE, which is then left out.
        val client = BaseClient.instance()
        if (Control.instance().allowedFeatures().allowCQE()) {
            items["PENDING_PORTAL_TASKS"] = extraItem(L.getString(R.string.PENDING_TASKS), R.drawable.ic_nav_link, "PENDING_PORTAL_TASKS")
        }
        items["MANAGE_MY_ACCOUNT_EXTRA"] = extraItem(L.getString(R.string.MANAGE_MY_ACCOUNT), R.drawable.ic_nav_account, "MANAGE_MY_ACCOUNT_EXTRA")
        items["CONFIG"] = MenuItemDataHolder(L.getString(R.string.SETTINGS), R.drawable.ic_nav_settings,
            Intent(context, SettingsActivity::class.java))
        items["HELP"] = MenuItemDataHolder(L.getString(R.string.HELP), R.drawable.ic_nav_help, Intent(context, cp.faqWebAppActivity))
        if (AllowedFeatures.twoFactorAllowed()) {
            // The entry's TWO_FACTOR_TWS type comes from its own class. It opens the same landing
            // activity as IBKEY_TRANSFER_PAY.
            items["IBKEY_TWO_FACTOR"] = MenuItemTwoFactorHolder(L.getString(R.string.TWO_FACTOR_AUTHENTICATION), R.drawable.ic_nav_two_factor,
                Intent(context, cp.ibKeyLandingActivity))
        }
        // The referral intent is built whole by the class provider rather than here.
        items["FRIEND_REFERRAL"] = MenuItemDataHolder(L.getString(R.string.FRIEND_REFERRAL), R.drawable.ic_nav_friend_referral,
            cp.getTwsFriendReferralActivityIntent(context))
        if (AllowedFeatures.allowFeedback()) {
            items["FEEDBACK"] = extraItem(L.getString(R.string.FEEDBACK), R.drawable.ic_nav_feedback, "FEEDBACK")
        }
        items["BETA_VERSION_EXTRA"] = extraItem(L.getString(R.string.BETA_VERSION), R.drawable.ic_nav_link, "BETA_VERSION_EXTRA")
        // UPGRADE is offered only to a client that reports being a free user.
        if (client != null && client.isFreeUser) {
            items["UPGRADE"] = extraItem(L.getString(R.string.UPGRADE), R.drawable.ic_nav_upgrade, "UPGRADE")
        }
        // LOGOUT is added last, so it ends the map, and it is the only entry given the LOG_OUT
        // type.
        items["LOGOUT"] = extraItem(L.getString(R.string.LOGOUT), R.drawable.ic_nav_logout, "LOGOUT").type(NavMenuItem.Type.LOG_OUT)
    }

    /**
     * A fragment entry has a null intent, so its fragment class is what opens it.
     */
    fun fragmentItem(caption: String, icon: Int, fragment: Class<*>): MenuItemDataHolder =
        MenuItemDataHolder(caption, icon, null).fragmentClass(fragment)

    /** An item recognised by its intent extra key (value "true"). */
    fun extraItem(caption: String, icon: Int, key: String): MenuItemDataHolder =
        MenuItemDataHolder(caption, icon, Intent().putExtra(key, "true"))
}
