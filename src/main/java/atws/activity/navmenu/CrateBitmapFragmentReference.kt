/*
 * Exposes the adapter's bitmap fragment factory as a function value and calls it on every invoke.
 */
package atws.activity.navmenu

import atws.activity.ibkey.debitcard.BitmapFragment

class CrateBitmapFragmentReference(private val receiver: NavMenuItemsAdapter) : (() -> BitmapFragment) {
    override fun invoke(): BitmapFragment = receiver.crateBitmapFragment()
}
