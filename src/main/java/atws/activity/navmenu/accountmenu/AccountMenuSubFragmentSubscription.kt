/*
 * Owns the links helper for one sub-screen and starts a single link load per subscription. The
 * load happens either on subscribe or on the first bind after subscribing, whichever finds a
 * fragment that can provide links. The dataRequested flag prevents a second load and is reset on
 * unsubscribe.
 */
package atws.activity.navmenu.accountmenu

import android.app.Activity
import androidx.core.os.bundleOf
import atws.activity.base.IBaseFragment
import atws.activity.navmenu.MenuExpandableLinksHelper
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.links.ILinksListProvider

class AccountMenuSubFragmentSubscription(key: BaseSubscription.SubscriptionKey, val helper: MenuExpandableLinksHelper, val linksType: String) : BaseSubscription(key, true) {

    var dataRequested = false

    override fun onSubscribe() {
        requestData()
    }

    /**
     * onBind is called with the helper on every bind. init is called only when subscribed and no
     * load has been requested yet, which covers a subscribe that happened before a fragment was
     * bound.
     */
    override fun bind(baseFragment: IBaseFragment) {
        super.bind(baseFragment)
        (baseFragment as? ILinksListProvider)?.let {
            helper.onBind(it)
            if (subscribed() && !dataRequested) {
                helper.init(it, bundleOf("atws.activity.links.linksType" to linksType))
                dataRequested = true
            }
        }
    }

    override fun unbind(baseFragment: IBaseFragment) {
        helper.unbind()
        super.unbind(baseFragment)
    }

    /**
     * Does nothing if no bound fragment implements ILinksListProvider. The flag then stays false,
     * so a later bind can still start the load.
     */
    fun requestData() {
        if (dataRequested) return
        (fragment() as? ILinksListProvider)?.let {
            helper.init(it, bundleOf("atws.activity.links.linksType" to linksType))
            dataRequested = true
        }
    }

    /**
     * Binding to an activity is a no-op. The helper works only with fragments.
     */
    override fun bind(activity: Activity) {
    }

    override fun unbind(activity: Activity) {
    }

    override fun onUnsubscribe() {
        // Resetting the flag makes the next subscribe load the links again.
        dataRequested = false
    }
}
