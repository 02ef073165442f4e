/*
 * Keeps app-wide settings, not tied to a user, as typed entries in the "config" preferences file
 * inherited from BasePersistentStorage, so every read or write throws IllegalStateException until
 * initContext() has run. Each getter reads its key with its own default through bool, str or int.
 * Each setter writes through setBool, setStr or setInt, which store the value first and then pass
 * the key and new value to every registered listener. Readers and writers share one preferences
 * file and one listener list, and setters on the same key reach all listeners.
 */
package atws.shared.persistent

import android.os.Handler
import android.os.Looper
import control.IConfigListener
import java.util.concurrent.CopyOnWriteArrayList
import uportfolio.UPortfolioSorting

/**
 * App-wide settings (not tied to a user), kept in the "config" preferences file so they survive a
 * restart. Getters return the stored value or the default; setters store and then tell the
 * listeners (on the UI thread for listeners that ask for it).
 */
object Config : BasePersistentStorage("config") {
    /**
     * Copy-on-write, so a setter may notify while another thread adds or removes a listener; each
     * loop walks the snapshot taken when it started.
     */
    private val m_listeners = CopyOnWriteArrayList<IConfigListener>()

    fun addListener(listener: IConfigListener) {
        // The same listener added twice is registered once, so a single removeListener call drops
        // it.
        m_listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IConfigListener) {
        m_listeners.remove(listener)
    }

    private fun notifyListeners(key: String, value: Any?) {
        for (listener in m_listeners) {
            // A thread without a looper gets null from myLooper(), which differs from the main
            // looper, so such a caller also posts. A posted call runs later and carries the value
            // captured now, even if the key is changed again in the meantime.
            if (listener.invokeInUiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { listener.afterUpdate(key, value) }
            } else {
                // Runs synchronously on the setter's thread, so a listener that does not ask for
                // the UI thread may run on a background thread and delays the setter until it
                // returns.
                listener.afterUpdate(key, value)
            }
        }
    }

    private fun bool(key: String, def: Boolean): Boolean = getBoolean(key, def)

    /**
     * The store comes before the notification so a listener that reads Config back inside
     * afterUpdate sees the new value; apply() updates the in-memory preferences at once and writes
     * the disk file later.
     */
    private fun setBool(key: String, value: Boolean) {
        putBoolean(key, value)
        notifyListeners(key, value)
    }

    /**
     * No default, so a key never written and a key written with null both read as null.
     */
    private fun str(key: String): String? = getString(key, null)

    /**
     * Passing null to putString removes the key, and listeners then receive null as the value.
     */
    private fun setStr(key: String, value: String?) {
        putString(key, value)
        notifyListeners(key, value)
    }

    private fun int(key: String, def: Int): Int = getInt(key, def)

    /**
     * Every int setter in this object goes through here, so listeners get the value boxed as an
     * Int.
     */
    private fun setInt(key: String, value: Int) {
        putInt(key, value)
        notifyListeners(key, value)
    }

    // ---- login and account ----
    fun username(): String? = str("username")
    /**
     * Defaults to true: without a stored value the username is saved.
     */
    fun saveUsername(): Boolean = bool("saveUsername", true)
    fun email(): String? = str("email")
    fun email(email: String?) = setStr("email", email)
    fun adid(): String? = str("adid")
    fun isPaperTrading(): Boolean = bool("isPaperTrading", false)
    fun lastLoginIsDemo(): Boolean = bool("lastLoginIsDemo", false)
    fun lastLoginIsDemo(demo: Boolean) = setBool("lastLoginIsDemo", demo)
    fun lastUpgradeState(): String? = str("lastUpgradeState")
    fun isUuidChanged(): Boolean = bool("isUuidChanged", false)
    fun isUuidChanged(changed: Boolean) = setBool("isUuidChanged", changed)
    fun isSdsaLandingAuthPreferred(): Boolean = bool("isSdsaLandingAuthPreferred", false)
    fun isSdsaLandingAuthPreferred(preferred: Boolean) = setBool("isSdsaLandingAuthPreferred", preferred)
    fun upgradeToShortTokenHashes(): Boolean = bool("upgradeToShortTokenHashes", false)
    fun upgradeToShortTokenHashes(upgrade: Boolean) = setBool("upgradeToShortTokenHashes", upgrade)
    fun pushIdToTelemetryReported(): Boolean = bool("pushIdToTelemetryReported", false)

    // ---- server provided ----
    fun serverBuildAndRev(): String? = str("serverBuildAndRev")
    fun restTelemetryUrl(): String? = str("restTelemetryUrl")
    fun restTelemetryUrl(url: String?) = setStr("restTelemetryUrl", url)
    /**
     * Each link key gets its own entry under a prefix; key "faq" reads the entry
     * "serverLinksUrl.faq", so links stored under different keys never overwrite each other.
     */
    fun serverLinksUrl(key: String): String? = str("serverLinksUrl.$key")
    fun serverLinksUrl(key: String, url: String?) = setStr("serverLinksUrl.$key", url)

    // ---- screens seen ----
    fun welcomeSecreen(): Boolean = bool("welcomeSecreen", false)
    fun welcomeSecreen(shown: Boolean) = setBool("welcomeSecreen", shown)
    fun rtlFeatureIntroSeen(): Boolean = bool("rtlFeatureIntroSeen", false)
    fun rtlFeatureIntroSeen(seen: Boolean) = setBool("rtlFeatureIntroSeen", seen)
    fun mtaShown(): Boolean = bool("mtaShown", false)
    fun mtaShown(shown: Boolean) = setBool("mtaShown", shown)
    fun partitionInfoSeen(): Boolean = bool("partitionInfoSeen", false)
    fun partitionInfoSeen(seen: Boolean) = setBool("partitionInfoSeen", seen)
    fun legacyNavMenuFeedbackShown(): Boolean = bool("legacyNavMenuFeedbackShown", false)
    fun legacyNavMenuFeedbackShown(shown: Boolean) = setBool("legacyNavMenuFeedbackShown", shown)
    /**
     * Defaults to true, so the banner shows until false is stored; the tooltip and post-trade ads
     * entries below work the same way.
     */
    fun showPortfolioPullDownBanner(): Boolean = bool("showPortfolioPullDownBanner", true)
    fun showPortfolioPullDownBanner(show: Boolean) = setBool("showPortfolioPullDownBanner", show)
    fun showFullScreenTvChartTooltip(): Boolean = bool("showFullScreenTvChartTooltip", true)
    fun showFullScreenTvChartTooltip(show: Boolean) = setBool("showFullScreenTvChartTooltip", show)
    fun showRecurringInvestmentPostTradeAds(): Boolean = bool("showRecurringInvestmentPostTradeAds", true)
    fun showRecurringInvestmentPostTradeAds(show: Boolean) = setBool("showRecurringInvestmentPostTradeAds", show)

    // ---- display ----
    fun showCompanyName(): Boolean = bool("showCompanyName", true)
    fun showLegacyMenu(): Boolean = bool("showLegacyMenu", false)
    fun showLegacyMenu(show: Boolean) = setBool("showLegacyMenu", show)
    fun showMenuOnBack(): Boolean = bool("showMenuOnBack", false)
    fun showLegacyOptionChains(): Boolean = bool("showLegacyOptionChains", false)
    fun showLegacyOptionChains(show: Boolean) = setBool("showLegacyOptionChains", show)
    fun switchToLegacyOptionsChainEnabled(): Boolean = bool("switchToLegacyOptionsChainEnabled", false)
    fun showLegacyContractDetails(): Boolean = bool("showLegacyContractDetails", false)
    fun showLegacyContractDetails(show: Boolean) = setBool("showLegacyContractDetails", show)
    fun showPositionValuesInBaseCurrency(): Boolean = bool("showPositionValuesInBaseCurrency", false)
    fun buySellReversed(): Boolean = bool("buySellReversed", false)
    fun buySellReversed(reversed: Boolean) = setBool("buySellReversed", reversed)
    fun invertedTickColors(): Boolean = bool("invertedTickColors", false)
    fun basicDisplayMode(): Boolean = bool("basicDisplayMode", false)
    fun beepForTrade(): Boolean = bool("beepForTrade", false)
    /**
     * 0 when no font index was stored.
     */
    fun bookTraderFont(): Int = int("bookTraderFont", 0)
    fun bookTraderFont(fontIndex: Int) = setInt("bookTraderFont", fontIndex)
    fun ordersTradesTabName(): String? = str("ordersTradesTabName")
    fun ordersTradesTabName(name: String?) = setStr("ordersTradesTabName", name)

    // ---- portfolio ----
    /** The stored portfolio sort order; the legacy symbol sort when none was stored. */
    fun portfolioSorting(): UPortfolioSorting = UPortfolioSorting.get(str("portfolioSorting")) ?: UPortfolioSorting.LEGACY_SYMBOL

    /** Stores the portfolio sort order with its direction and whether it sorts by absolute value. */
    fun portfolioSorting(sorting: UPortfolioSorting?, ascending: Boolean, abs: Boolean) {
        // Three separate writes, each notifying on its own, in the order sorting, ascending, abs;
        // a listener woken by the first still reads the old direction and abs flag. A null sorting
        // removes the entry, so the getter then behaves as if no sorting had ever been stored.
        setStr("portfolioSorting", sorting?.code())
        setBool("portfolioSortingAscending", ascending)
        setBool("portfolioSortingAbs", abs)
    }

    /**
     * Ascending unless false was stored, matching a fresh install where only the sorting fallback
     * applies.
     */
    fun portfolioSortingAscending(): Boolean = bool("portfolioSortingAscending", true)
    fun portfolioSortingAbs(): Boolean = bool("portfolioSortingAbs", false)
    /**
     * 0 when no height was stored, so callers must handle a zero height.
     */
    fun portfolioScreenMaxHeight(): Int = int("portfolioScreenMaxHeight", 0)
    fun portfolioScreenMaxHeight(height: Int) = setInt("portfolioScreenMaxHeight", height)
    fun comboPositionsEnabled(): Boolean = bool("comboPositionsEnabled", false)
    fun comboPositionsEnabled(enabled: Boolean) = setBool("comboPositionsEnabled", enabled)
    fun fxPortfolioEnabled(): Boolean = bool("fxPortfolioEnabled", false)
    fun futureRoll(): Boolean = bool("futureRoll", false)

    // ---- charts ----
    fun chartORTH(): Boolean = bool("chartORTH", false)
    /**
     * Read-only here; no setter for this key appears in this object.
     */
    fun chartPeriod(): String? = str("chartPeriod")
    fun converterChartPeriod(): String? = str("converterChartPeriod")
    fun converterChartPeriod(period: String?) = setStr("converterChartPeriod", period)
    fun chartStudies(): Boolean = bool("chartStudies", true)
    fun chartStudies(on: Boolean) = setBool("chartStudies", on)
    fun chartUserStudiesConfig(): String? = str("chartUserStudiesConfig")
    fun chartUserStudiesConfig(config: String?) = setStr("chartUserStudiesConfig", config)
    fun largerCharts(): Boolean = bool("largerCharts", false)
    fun largerCharts(on: Boolean) = setBool("largerCharts", on)
    fun tradingViewChart(): Boolean = bool("tradingViewChart", false)
    fun tradingViewChart(on: Boolean) = setBool("tradingViewChart", on)

    // ---- option strategies (PDF) ----
    fun pdfDeltaNeutral(): Boolean = bool("pdfDeltaNeutral", false)
    /**
     * Stored as text; "2" is returned until a value is written through pdfMaxLegs(value).
     */
    fun pdfMaxLegs(): String = str("pdfMaxLegs") ?: "2"
    fun pdfIncludeStockLeg(): Boolean = bool("pdfIncludeStockLeg", false)
    fun pdfDeltaNeutral(value: Boolean) = setBool("pdfDeltaNeutral", value)
    fun pdfMaxLegs(value: String) = setStr("pdfMaxLegs", value)
    fun pdfIncludeStockLeg(value: Boolean) = setBool("pdfIncludeStockLeg", value)

    // ---- logging and simulation (dev and daily builds) ----
    fun extendedLog(): Boolean = bool("extendedLog", false)
    fun ibPushExtendedLog(): Boolean = bool("ibPushExtendedLog", false)
    fun impactBuildSimulation(): Boolean = bool("impactBuildSimulation", false)
    fun globalTraderSimulation(): Boolean = bool("globalTraderSimulation", false)
    fun hsbcBuildSimulation(): Boolean = bool("hsbcBuildSimulation", false)
    fun simulateCcpPwdLogin(): Boolean = bool("simulateCcpPwdLogin", false)
    /**
     * Null unless a protocol was stored.
     */
    fun simulatedGooglePushProtocol(): String? = str("simulatedGooglePushProtocol")

    // ---- portfolio (added for the portfolio pages) ----
    fun fxPortfolioEnabled(enabled: Boolean) = setBool("fxPortfolioEnabled", enabled)
    /** The options wizard opens in place of the option chain (impact build). */
    fun optionWizardInsteadOfChain(): Boolean = bool("optionWizardInsteadOfChain", false)
    /**
     * Notifies listeners with the key "optionWizardInsteadOfChain", the same key the getter reads.
     */
    fun optionWizardInsteadOfChain(instead: Boolean) = setBool("optionWizardInsteadOfChain", instead)
    /** The login screen starts in paper (true) or live trading mode. */
    fun isPaperTrading(paper: Boolean) = setBool("isPaperTrading", paper)
    /** Contract details 4 tab names in the user's order, joined by ','. */
    fun cd4TabsOrder(): String = str("cd4TabsOrder") ?: ""
    /**
     * The order string is stored as given; nothing here splits or checks the ',' separated names.
     */
    fun cd4TabsOrder(order: String) = setStr("cd4TabsOrder", order)
    /** Server code names of the contract details 4 sections the user hid, joined by ','. */
    fun cd4HiddenSections(): String = str("cd4HiddenSections") ?: ""
    /**
     * Stored as given, including an empty string; the getter returns "" when nothing was ever
     * stored.
     */
    fun cd4HiddenSections(names: String) = setStr("cd4HiddenSections", names)
}
