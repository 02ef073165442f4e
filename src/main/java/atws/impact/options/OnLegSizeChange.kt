/*
 * Sets the contract's leg size to the newSize fixed at construction, then refreshes the details
 * bottom sheet.
 */
package atws.impact.options

import contract.ConidEx

class OnLegSizeChange(private val fragment: ImpactOptionChainFragment, private val newSize: Int) : (ConidEx) -> Unit {
    override fun invoke(it: ConidEx) {
        fragment.getOrCreateSubscription().changeSelectionSize(it, newSize)
        fragment.updateDetailsBottomSheet()
    }
}
