/*
 * Lets a debit card appear in the nav menu as a leaf item; getChildren returns null rather than an
 * empty list.
 */
package atws.activity.navmenu

import atws.ibkey.model.debitcard.CardItem

class NavMenuDebitCardItem(card: CardItem, override val type: NavMenuItem.Type = NavMenuItem.Type.DEBIT_CARD) :
    CardItem(card), NavMenuItem {

    override fun getChildCount() = 0

    override fun getChildren(): List<NavMenuItem>? = null
}
