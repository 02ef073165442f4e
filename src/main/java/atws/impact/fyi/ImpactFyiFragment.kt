/*
 * FYI list fragment that plugs its own subscription and list logic into the base fragment.
 * createSubscription ignores any extra objects.
 */
package atws.impact.fyi

import atws.activity.fyi.BaseFyiFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.fyi.BaseFyiListLogic

class ImpactFyiFragment : BaseFyiFragment<ImpactFyiSubscription>() {

    override fun createSubscription(subscriptionKey: BaseSubscription.SubscriptionKey, vararg objects: Any?) = ImpactFyiSubscription(subscriptionKey)

    override fun createListLogic(): BaseFyiListLogic = ImpactFyiListLogic(this)
}
