package atws.impact.orders

import atws.shared.activity.orders.BaseOrderEntryDataHolder
import atws.shared.activity.orders.IBaseOrderEditProvider
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider
import contract.SecType
import control.Record

/**
 * Form state of the impact order entry: the shared form state, and what its rows ask of the
 * entry, answered by the entry (oe2Provider).
 */
class ImpactOrderEntryDataHolder(
    provider: IBaseOrderEditProvider,
    private val oe2Provider: IOe2OrderEditActionProvider,
    record: Record?,
    orderId: Long?
) : BaseOrderEntryDataHolder(provider, record, orderId), IOe2OrderEditActionProvider by oe2Provider {
    /** The contract's security type, as the entry knows it. */
    override fun secType(): SecType? = oe2Provider.secType()
}
