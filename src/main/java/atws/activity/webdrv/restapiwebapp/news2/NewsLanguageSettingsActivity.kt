/*
 * Hosts the news language settings web app: the activity creates a NewsLanguageSettingsFragment,
 * picks a title bar layout by build mode and keeps the trade launchpad off.
 */
package atws.activity.webdrv.restapiwebapp.news2

import android.content.Context
import android.content.Intent
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity
import atws.app.R
import control.AllowedFeatures

class NewsLanguageSettingsActivity : RestWebAppActivity<NewsLanguageSettingsFragment?>() {
    override fun createFragment(): NewsLanguageSettingsFragment? {
        return NewsLanguageSettingsFragment().also { it.arguments = intent.extras }
    }

    override fun customTitleLayoutId(): Int {
        return if (AllowedFeatures.impactBuild()) {
            R.layout.window_title_nofyi_back
        } else { // normal mode
            R.layout.window_title_nofeedback_back
        }
    }

    override fun enableImpactTradeLaunchpad(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            // The intent carries no extras, so the fragment built in createFragment gets null
            // arguments unless the caller adds some.
            return Intent(context, NewsLanguageSettingsActivity::class.java)
        }
    }
}
