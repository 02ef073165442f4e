/*
 * Fragment for the portfolio web app. It uses the RestApi_JSI web app type, creates an
 * IAPortfolioSubscription for each key and holder, and routes navigation menu clicks through back
 * handling.
 */
package atws.impact.explore.iaportfolio

import android.view.View
import atws.activity.base.BackPressAction
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder
import webdrv.WebAppType

class IAPortfolioFragment : RestWebAppFragment<IAPortfolioSubscription>() {
    override fun webappType(): WebAppType = WebAppType.RestApi_JSI

    // pressing back pops the current location in WebApp's history
    override fun backPressActionForLoadedWebApp(): BackPressAction = BackPressAction.HISTORY_BACK

    override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder): IAPortfolioSubscription {
        return IAPortfolioSubscription(key, holder)
    }

    /**
     * A nav menu click is first treated as a back press: if onBackPressed returns true the result
     * is null, otherwise it is true.
     */
    override fun onNavMenuClick(view: View?): Boolean? = if (onBackPressed()) null else true

    override fun loggerName(): String = "IAPortfolioFragment"
}
