/*
 * Activity wrapper that shows IAPortfolioFragment as a themed, non-root screen with its own title
 * layout and no trade launchpad.
 */
package atws.impact.explore.iaportfolio

import android.os.Bundle
import android.widget.ImageView
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity
import atws.app.R

class IAPortfolioActivity : RestWebAppActivity<IAPortfolioFragment>() {
    override fun createFragment(): IAPortfolioFragment {
        // Passes the launching intent's extras on as the fragment's arguments.
        return IAPortfolioFragment().apply { arguments = this@IAPortfolioActivity.intent.extras }
    }

    override fun enableImpactTradeLaunchpad(): Boolean = false

    override fun isNavigationRoot(): Boolean = false

    override fun supportsTheming(): Boolean = true

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        // Runs after the base setup so the toolbar exists; the close button in the custom title
        // layout finishes the activity.
        twsToolbar?.findViewById<ImageView>(R.id.ia_close_button)?.setOnClickListener { finish() }
    }

    override fun customTitleLayoutId(): Int = R.layout.impact_window_title_ia_portfolio
}
