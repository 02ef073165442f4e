package atws.impact.explore.iainvest

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity

/**
 * Interactive Advisors invest page (IAInvestFragment), opened by IAOpener with the invest action
 * and its model; the intent extras become the fragment's arguments.
 */
class IAInvestActivity : RestWebAppActivity<IAInvestFragment>() {
    override fun createFragment(): IAInvestFragment = IAInvestFragment().apply { arguments = this@IAInvestActivity.intent.extras }

    override fun enableImpactTradeLaunchpad(): Boolean = false

    override fun isNavigationRoot(): Boolean = false
}
