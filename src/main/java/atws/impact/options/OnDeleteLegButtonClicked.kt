/*
 * Toggles the contract's selection in the subscription, then refreshes the selected count and the
 * details bottom sheet so both reflect the new selection.
 */
package atws.impact.options

import contract.ConidEx

/**
 * Callback to handle delete leg button clicked
 */
class OnDeleteLegButtonClicked(private val fragment: ImpactOptionChainFragment) : (ConidEx) -> Unit {

    override fun invoke(it: ConidEx) {
        fragment.getOrCreateSubscription().selectOrDeselectContract(it)
        fragment.updateSelectedCount()
        fragment.updateDetailsBottomSheet()
    }
}
