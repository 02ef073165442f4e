/*
 * Hosts the invest web app as a REST API web app fragment. It builds an IAInvestSubscription for
 * each key and holder, leaves back presses to native navigation once the page has loaded, and
 * closes when the navigation menu is clicked.
 */
package atws.impact.explore.iainvest

import atws.activity.base.BackPressAction
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.RestWebAppDataHolder
import webdrv.WebAppType

class IAInvestFragment : RestWebAppFragment<IAInvestSubscription>() {
    override fun webappType(): WebAppType = WebAppType.RestApi

    override fun backPressActionForLoadedWebApp(): BackPressAction = BackPressAction.NATIVE_BACK

    override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder): IAInvestSubscription {
        return IAInvestSubscription(key, holder)
    }

    override fun closeOnNavMenuClick(): Boolean = true

    override fun loggerName(): String = "IAInvestFragment"
}
