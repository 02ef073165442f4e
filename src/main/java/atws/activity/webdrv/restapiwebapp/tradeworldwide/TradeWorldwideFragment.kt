/*
 * Fragment hosting the Trade Worldwide web app as an SSO REST web app. Its subscription calls
 * onFinishWebApp when this fragment is the navigation root, so finishing the web app is handled as
 * a back press on the root activity and its drawer. The instance is retained across activity
 * recreation, and global search and toolbar notifications are off.
 */
package atws.activity.webdrv.restapiwebapp.tradeworldwide

import android.os.Bundle
import atws.activity.navmenu.NavigationBase
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.i18n.L
import atws.shared.web.RestWebAppDataHolder
import org.json.JSONException
import webdrv.WebAppType

class TradeWorldwideFragment : RestWebAppFragment<TradeWorldwideSubscription?>() {
    override fun webappType(): WebAppType {
        return WebAppType.RestApi_SSO
    }

    override fun getTitle(): String {
        return L.getString(R.string.TRADE_WORLDWIDE)
    }

    override fun newSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?
    ): TradeWorldwideSubscription {
        return TradeWorldwideSubscription(key, holder)
    }

    fun onFinishWebApp() {
        // Without an attached activity no back press can be sent, so the case is only logged.
        baseActivity?.let {
            NavigationBase.processNavRootActivityBackPress(
                it,
                it.navigationDrawer()
            )
        } ?: logger().err(".onFinishWebApp can't send back press due activity is null")
    }

    @Throws(JSONException::class)
    public override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        retainInstance = true
    }

    override fun allowGlobalSearch(): Boolean {
        return false
    }

    override fun allowNotificationsOnToolbar(): Boolean {
        return false
    }

    public override fun closeOnNavMenuClick(): Boolean {
        return true
    }

    override fun loggerName(): String {
        return "TradeWorldwideFragment"
    }
}
