/*
 * When add-to-strategy is clicked, toggles the contract's selection in the fragment's
 * subscription, then refreshes the selected count.
 */
package atws.impact.options

import contract.ConidEx

class OnAddToStrategyButtonClicked(private val fragment: ImpactOptionChainFragment) : (ConidEx) -> Unit {

    override fun invoke(it: ConidEx) {
        fragment.getOrCreateSubscription().selectOrDeselectContract(it)
        fragment.updateSelectedCount()
    }
}
