/*
 * Hosts a single account menu sub-fragment, chosen by the SUB_SCREEN intent extra. The same extra
 * also picks the window title, so the two when blocks must stay in step.
 */
package atws.activity.navmenu.accountmenu

import android.os.Bundle
import atws.activity.base.BaseSingleFragmentActivity
import atws.activity.navmenu.MenuExpandableLinksHelper
import atws.app.R
import atws.shared.activity.config.SettingsBuilder.PrefHolder
import atws.shared.i18n.L
import utils.S

class AccountMenuSubActivity : BaseSingleFragmentActivity<AccountMenuSubFragment>() {
    override fun supportsTheming(): Boolean = true

    override fun allowShowNavMenu() = false

    override fun customTitleLayoutId(): Int = R.layout.window_title_tws_settings

    /**
     * A missing or unknown SUB_SCREEN value falls back to an anonymous fragment. It logs an error,
     * requests an empty link type and shows an empty screen instead of crashing.
     */
    override fun createFragment() = when (intent.getStringExtra("SUB_SCREEN")) {
        "HELP_AND_FEEDBACK" -> AccountMenuHelpFeedbackFragment()
        "STATEMENTS_AND_TAX" -> AccountMenuStatementsTaxFragment()
        else -> object : AccountMenuSubFragment() {
            override fun layoutResId() = R.layout.simple_setting_fragment

            override fun linksType() = ""

            override fun helper(): MenuExpandableLinksHelper {
                return MenuExpandableLinksHelper()
            }
            override fun addPreferencesImpl(prefList: ArrayList<PrefHolder>) {
                S.err("Undefined sub screen for account menu")

            }

            override fun setClickListeners() {
            }

        }
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        // The help title drops the feedback wording when feedback is not allowed, matching the
        // items the Help fragment builds.
        title = when (intent.getStringExtra("SUB_SCREEN")) {
            "HELP_AND_FEEDBACK" -> L.getString(if (allowFeedback()) R.string.HELP_AND_FEEDBACK else R.string.HELP)
            "STATEMENTS_AND_TAX" -> L.getString(R.string.STATEMENTS_AND_TAX)
            else -> ""
        }
        // The toolbar navigation view acts as the back button because the navigation menu is
        // disabled for this activity.
        twsToolbar?.navigationView?.setOnClickListener {
            onBackPressed()
        }
    }
}
