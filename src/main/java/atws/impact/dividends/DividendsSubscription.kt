/*
 * Requests a contract's dividend adjustments and keeps them so that a rebound fragment can show
 * them without a new request. Each response is applied on the UI thread, both to the cache and to
 * whichever dividends fragment is bound at that moment.
 */
package atws.impact.dividends

import atws.activity.base.IBaseFragment
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.base.StatefullSubscription
import atws.shared.app.BaseTwsPlatform
import control.Control
import dividends.ContractAdjustment

class DividendsSubscription(
    val conIdEx: String, key: BaseSubscription.SubscriptionKey
) : StatefullSubscription(key) {
    val m_dividends: MutableList<ContractAdjustment> = mutableListOf()

    override fun preBind(fragment: IBaseFragment) {
        super.preBind(fragment)

        if (m_dividends.isNotEmpty()) {
            (fragment as DividendsFragment).displayDividends(m_dividends)
        } else {
            (fragment as DividendsFragment).displayLoading()
        }
    }

    override fun onSubscribe() {
        Control.instance().requestContractAdjustments(conIdEx) {
            BaseTwsPlatform.invokeInUIThread {
                // New results are appended, not replaced, so only onUnsubscribe empties the cache.
                m_dividends.addAll(it)
                (fragment() as? DividendsFragment)?.run {
                    displayDividends(it)
                }
            }
        }
    }

    override fun onUnsubscribe() {
        m_dividends.clear()
    }
}
