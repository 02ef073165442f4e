/*
 * Builds the Help and Feedback settings screen. Preferences taken from the loaded links go under a
 * Help category. A Feedback category follows, and which of its items appear depends on the
 * feedback permission, rating solicitation, the device type and demo status. Click handlers are
 * then attached by preference key, and the rating banner in the layout is shown or hidden.
 */
package atws.activity.navmenu.accountmenu

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import atws.activity.base.BaseActivity
import atws.activity.navmenu.HelpListMenuExpandableHelper
import atws.activity.rating.RatingActivity
import atws.activity.webdrv.restapiwebapp.uservoice.UserVoiceActivity
import atws.app.Client
import atws.app.R
import atws.shared.activity.config.SettingsBuilder.PrefHolder
import atws.shared.activity.config.SettingsBuilder.SettingType.CATEGORY
import atws.shared.activity.config.SettingsBuilder.SettingType.TINTED
import atws.shared.app.BaseClient
import atws.shared.i18n.L
import atws.shared.intro.FeedbackUtils
import atws.shared.persistent.UserPersistentStorage
import atws.shared.util.BaseUIUtil
import control.Control
import links.LinkType

class AccountMenuHelpFeedbackFragment : AccountMenuSubFragment() {

    override fun layoutResId() = R.layout.account_menu_help_feedback_fragment

    /**
     * White-labeled builds request a different link type from the standard About links.
     */
    override fun linksType() = if (Control.whiteLabeled()) "private_label" else LinkType.ABOUT_NEW.linkType()

    override fun helper() = HelpListMenuExpandableHelper()

    override fun addPreferencesImpl(prefList: ArrayList<PrefHolder>) {
        val links = ArrayList<PrefHolder>()
        addItemsFromLinks(links)
        // The Help category header is added only when at least one link produced a row.
        if (links.isNotEmpty()) {
            prefList += PrefHolder("", L.getString(R.string.HELP), null, null, R.layout.settings_category, CATEGORY).apply { m_childPrefs = links }
        }
        val allowFeedback: Boolean = allowFeedback()
        val allowRatingSolicitation: Boolean = FeedbackUtils.allowRatingSolicitation()
        // The Feedback category is added whenever either flag is true. It can still have no
        // children, for example when only rating solicitation is allowed and the device is an
        // Amazon device.
        if (allowFeedback || allowRatingSolicitation) {
            val prefsFeedback = ArrayList<PrefHolder>()
            if (allowFeedback) {
                prefsFeedback.add(PrefHolder("SEND_FEEDBACK", L.getString(R.string.SEND_FEEDBACK), R.drawable.ic_feedback, TINTED))
            }
            if (allowRatingSolicitation && !BaseUIUtil.isAmazonDevice()) {
                prefsFeedback.add(PrefHolder("BETA_TESTER", L.getString(R.string.BETA_TESTER), R.drawable.ic_beta, TINTED))
            }
            // Request a feature needs feedback to be allowed and a user who is not a demo user.
            if (allowFeedback && !BaseClient.instance().isDemoUser) {
                prefsFeedback.add(PrefHolder("REQUEST_A_FEATURE", L.getString(R.string.REQUEST_A_FEATURE), R.drawable.ic_feature_request, TINTED))
            }
            prefList += PrefHolder("", L.getString(R.string.FEEDBACK), null, null, R.layout.settings_category, CATEGORY).apply { m_childPrefs = prefsFeedback }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Visibility is decided once, when the view is created. A later change to rating
        // permission does not show or hide the banner until the view is created again.
        view.findViewById<View>(R.id.enjoying_the_app_component).let {
            if (FeedbackUtils.allowRatingSolicitation()) {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    activity?.startActivity(BaseUIUtil.createIntent(context, RatingActivity::class.java))
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * The keys here must match the keys given in addPreferencesImpl. If a preference was not
     * added, findPreference returns null and no handler is set. Each handler returns true to mark
     * the click as handled.
     */
    override fun setClickListeners() {
        setClicksFromLinks()
        findPreference<Preference>("SEND_FEEDBACK")?.setOnPreferenceClickListener {
            // The feedback flag is stored before the activity is checked, so it is recorded even
            // when the fragment has no activity.
            UserPersistentStorage.instance().userGaveFeedback(true)
            activity?.let {
                (it as BaseActivity<*>).getOrCreateFeedbackLogic().startFeedbackForm("Navigation Menu")
            }
            true
        }
        findPreference<Preference>("BETA_TESTER")?.setOnPreferenceClickListener {
            // Opens the external testing page and sends a log tagged BETA to the server.
            Client.instance().openUrl("https://play.google.com/apps/testing/atws.app", false)
            FeedbackUtils.sendLogToServer("BETA")
            true
        }
        findPreference<Preference>("REQUEST_A_FEATURE")?.setOnPreferenceClickListener {
            activity?.let {
                it.startActivity(UserVoiceActivity.prepareStartIntent(it))
            }
            true
        }
    }
}
