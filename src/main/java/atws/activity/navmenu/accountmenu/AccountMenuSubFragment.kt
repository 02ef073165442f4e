/*
 * Base class for the account menu sub-screens. Subclasses supply a layout, a link type, a links
 * helper and the code that builds their rows. addPreferences collects PrefHolders from
 * addPreferencesImpl and turns them into a fresh PreferenceScreen through SettingsBuilder, and
 * setClickListeners then wires the new preferences. The subscription owns the helper that loads
 * links, and notifyChange repeats the build whenever the data or the allowed features change.
 */
package atws.activity.navmenu.accountmenu

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.preference.Preference
import atws.activity.config.CommonSettingFragmentWithSubscription
import atws.activity.navmenu.MenuExpandableLinksHelper
import atws.activity.navmenu.TwsMenuItemProvider
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.config.SettingsBuilder
import atws.shared.activity.config.SettingsBuilder.PrefHolder
import atws.shared.activity.config.SettingsBuilder.SettingType.TINTED
import atws.shared.activity.links.BaseLinksLogic
import atws.shared.activity.links.ILinksListProvider
import atws.shared.util.BaseUIUtil
import control.Control
import control.IFeaturesListener

abstract class AccountMenuSubFragment : CommonSettingFragmentWithSubscription<AccountMenuSubFragmentSubscription>(), ILinksListProvider {

    open fun state(): BaseLinksLogic.STATE {
        return BaseLinksLogic.STATE.OK
    }

    /**
     * Rebuilds only when a feature becomes allowed and the fragment is at least STARTED. The
     * rebuild runs on the UI thread because the callback can arrive on another thread.
     */
    private val listener = IFeaturesListener { _, isAllowed ->
        if (isAllowed && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            BaseUIUtil.invokeInUiThreadIfNeeded {
                notifyChange()
            }
        }
    }

    /**
     * helper() returns a new instance on each call, so the helper stored in the subscription is
     * the one that loads the links and is read later.
     */
    override fun createSubscription(subscriptionKey: BaseSubscription.SubscriptionKey): AccountMenuSubFragmentSubscription =
            AccountMenuSubFragmentSubscription(subscriptionKey, helper(), linksType())

    abstract fun helper(): MenuExpandableLinksHelper

    abstract fun linksType(): String

    override fun hasBulletins(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered in onResume and removed in onPause, so feature changes cause
        // no rebuild while the fragment is paused.
        Control.instance().allowedFeatures().addListener(listener)
    }

    override fun onPause() {
        Control.instance().allowedFeatures().removeListener(listener)
        super.onPause()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preferences must exist before setClickListeners runs, because the listeners are
        // found with findPreference.
        addPreferences()
        setClickListeners()
    }

    abstract fun addPreferencesImpl(prefList: ArrayList<PrefHolder>)

    abstract fun setClickListeners()

    /**
     * Adds rows only when the helper shows dynamic links. Items with a null id are skipped, and
     * the link id becomes the preference key that setClicksFromLinks later looks up.
     */
    fun addItemsFromLinks(list: ArrayList<PrefHolder>) {
        val helper = getOrCreateSubscription().helper
        if (helper.showDynamicLinks()) {
            for (i in 0 until helper.adapterCount()) {
                val linkData = helper.getItem(i)
                if (linkData?.id() != null) {
                    list.add(PrefHolder(linkData.id(), linkData.header(), TwsMenuItemProvider.matchLinkItemToIcon(linkData.id()), TINTED))
                }
            }
        }
    }

    /**
     * Repeats the same filtering as addItemsFromLinks, so every row built from a link gets a
     * handler that opens that link's URL.
     */
    fun setClicksFromLinks() {
        val helper = getOrCreateSubscription().helper
        if (helper.showDynamicLinks()) {
            for (i in 0 until helper.adapterCount()) {
                val linkData = helper.getItem(i)
                if (linkData?.id() != null) {
                    findPreference<Preference>(linkData.id())?.setOnPreferenceClickListener { pref ->
                        helper.openUrl(pref.context, linkData)
                        true
                    }
                }
            }
        }
    }

    override fun notifyChange() {
        // Clears the old screen and rebuilds it. The listeners are attached again because the
        // rebuild creates new Preference objects.
        preferenceScreen = null
        addPreferences()
        setClickListeners()
    }

    private fun addPreferences() {
        val preferenceScreen = preferenceManager.createPreferenceScreen(preferenceManager.context)
        val prefList = ArrayList<PrefHolder>()
        addPreferencesImpl(prefList)
        SettingsBuilder.addSettings(preferenceManager.context, preferenceScreen, prefList)
        this.preferenceScreen = preferenceScreen
    }
}
