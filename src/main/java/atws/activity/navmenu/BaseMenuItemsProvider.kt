package atws.activity.navmenu

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds the navigation menu items (key -> item) once and keeps them until cleared (logout or a
 * change that alters the menu). Listeners hear when the items are cleared, so that open menus
 * rebuild.
 */
abstract class BaseMenuItemsProvider {

    interface IEventsListener {
        /** The cached items were dropped; the menu should be rebuilt. */
        fun cleaned()
    }

    private val m_listeners = CopyOnWriteArrayList<IEventsListener>()

    @Volatile
    private var m_menuItems: Map<String, NavMenuItem>? = null

    protected abstract fun buildMenuItems(context: Context): Map<String, NavMenuItem>

    /**
     * The items that carry a tap action, by key, in menu order. With startedAfterResume the cached
     * items are reused when present; otherwise they are built anew.
     */
    fun getMenuItems(context: Context, startedAfterResume: Boolean): Map<String, MenuItemDataHolder> {
        var items = m_menuItems
        if (items == null || !startedAfterResume) {
            items = buildMenuItems(context)
            m_menuItems = items
        }
        val result = LinkedHashMap<String, MenuItemDataHolder>()
        for ((key, item) in items) {
            if (item is MenuItemDataHolder) {
                result[key] = item
            }
        }
        return result
    }

    /** All built items, including those without a tap action (headers, expandable groups). */
    fun getAllMenuItems(context: Context): Map<String, NavMenuItem> {
        var items = m_menuItems
        if (items == null) {
            items = buildMenuItems(context)
            m_menuItems = items
        }
        return items
    }

    fun clearMenuItems() {
        m_menuItems = null
        for (listener in m_listeners) {
            listener.cleaned()
        }
    }

    fun addListener(listener: IEventsListener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener)
        }
    }

    fun removeListener(listener: IEventsListener) {
        m_listeners.remove(listener)
    }
}
