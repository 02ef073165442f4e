/*
 * Shows the settings as a preference list built from R.xml.settings, with one PreferenceCategory
 * per SettingScreen value, plus a search field. onCreatePreferences wraps each category's direct
 * children in SearchableSetting and hands them to a SettingSearchHelper. Each change of the search
 * text runs search, which hides non-matching preferences and any category left without a match.
 * The fragment's subscription does nothing on subscribe or unsubscribe.
 */
package atws.activity.config

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import atws.activity.base.BaseSingleFragmentActivity
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.config.SettingScreen
import atws.shared.activity.config.SettingSearchHelper
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory

/** The app's settings (the menu's Settings item): its sections, and a search over them. */
class SettingsActivity : BaseSingleFragmentActivity<SettingsActivity.SettingsFragment>() {
    override fun supportsTheming(): Boolean = true

    override fun allowShowNavMenu() = false

    override fun customTitleLayoutId(): Int = R.layout.window_title_tws_settings

    override fun createFragment() = SettingsFragment()

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        title = L.getString(R.string.SETTINGS)
        // The toolbar's navigation icon acts as the back key; nothing is set when there is no
        // toolbar or navigation view.
        twsToolbar?.navigationView?.setOnClickListener { onBackPressed() }
    }

    /**
     * The settings list, stored in Config's preferences file. Text in the search field shows only
     * the settings that match it (and their sections); an empty field shows all.
     */
    class SettingsFragment : CommonSettingFragmentWithSubscription<BaseSubscription>() {
        private lateinit var m_searchHelper: SettingSearchHelper

        override fun layoutResId() = R.layout.settings_fragment

        override fun createSubscription(key: BaseSubscription.SubscriptionKey): BaseSubscription = object : BaseSubscription(key, true) {
            override fun onSubscribe() {}

            override fun onUnsubscribe() {}
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Must be set before setPreferencesFromResource so the preferences read and write the
            // "config" file.
            preferenceManager.sharedPreferencesName = "config"
            setPreferencesFromResource(R.xml.settings, rootKey)
            // Does nothing if the XML has no "tradingSettings" key.
            findPreference<Preference>("tradingSettings")?.intent =
                SharedFactory.getClassProvider().getTradingSettingsActivityIntent(requireActivity(), null)
            val settings = ArrayList<SettingSearchHelper.ISearchableSetting>()
            for (screen in SettingScreen.values()) {
                val category = section(screen)
                // Only each category's direct children are collected, so preferences nested deeper
                // are not searched on their own.
                for (i in 0 until category.preferenceCount) {
                    settings.add(SearchableSetting(category.getPreference(i), screen))
                }
            }
            m_searchHelper = SettingSearchHelper(settings)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<EditText>(R.id.settings_search).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) = search(s.toString())
            })
        }

        /**
         * Each category's key must equal its enum constant's name; if one is missing, !! throws.
         */
        private fun section(screen: SettingScreen): PreferenceCategory = findPreference(screen.name)!!

        private fun search(pattern: String) {
            // A blank pattern, such as two spaces, gives found == null, which shows every setting
            // and section.
            val found = if (pattern.isBlank()) null else m_searchHelper.searchPatternInSettings(pattern)
            for (setting in m_searchHelper.m_searchableSettings) {
                (setting as SearchableSetting).m_pref.isVisible = found == null || found.contains(setting)
            }
            for (screen in SettingScreen.values()) {
                // A section stays visible when any match belongs to it; e.g. if all matches are in
                // one screen, every other section is hidden.
                section(screen).isVisible = found == null || found.any { it.screenToOpen() == screen }
            }
        }
    }

    private class SearchableSetting(val m_pref: Preference, val m_screen: SettingScreen) : SettingSearchHelper.ISearchableSetting {
        /**
         * A null title or summary becomes an empty string, so the searchable text never holds
         * null.
         */
        override fun title() = m_pref.title?.toString() ?: ""

        override fun description() = m_pref.summary?.toString() ?: ""

        override fun searchableText() = listOf(title(), description())

        override fun screenToOpen() = m_screen
    }
}
