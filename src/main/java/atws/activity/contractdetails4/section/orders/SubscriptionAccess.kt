package atws.activity.contractdetails4.section.orders

import atws.activity.base.BaseFragment
import atws.shared.activity.base.BaseSubscription

/**
 * The fragment's subscription as the subscription type the caller names (null when it is of another type).
 */
inline fun <reified S : BaseSubscription> BaseFragment<*>.getSubscription(): S? = getSubscription() as? S
