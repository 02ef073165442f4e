/*
 * A generic nav menu node with an optional data holder and three mutable lists: child items,
 * actions and expand children.
 */
package atws.activity.navmenu

open class NavMenuGeneralItem(
    override val type: NavMenuItem.Type,
    open val dataHolder: MenuItemDataHolder?
) : NavMenuItem {

    val m_childrenItems = mutableListOf<NavMenuItem>()
    val m_actions = mutableListOf<NavMenuItem>()
    val m_expandChildren = mutableListOf<NavMenuItem>()
    /**
     * Counts only m_childrenItems, not actions or expand children.
     */
    override fun getChildCount() = m_childrenItems.size

    fun actions() = m_actions
    open fun expandChildren(): List<NavMenuItem> = m_expandChildren

    override fun getChildren(): List<NavMenuItem> = m_childrenItems
}
