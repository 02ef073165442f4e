package atws.activity.navmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.impact.navigation.MenuItemBasicHolder;
import atws.impact.navigation.NavMenuBasicItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The side navigation drawer: lists the menu items (from getMenuItemsInternal) in a RecyclerView
 * inside the navigation view of the activity's DrawerLayout; a tap on an item closes the drawer
 * and runs the item (NavigationBase.onItemClick).
 */
public class NavigationDrawer extends NavigationBase {
    private final View m_navigationView;
    private final RecyclerView m_recyclerView;
    private final NavMenuItemsAdapter m_adapter;

    public NavigationDrawer(View navigationView, BaseActivity activity) {
        super(activity, true);
        m_adapter = new NavMenuItemsAdapter(activity, this);
        m_navigationView = navigationView;
        RecyclerView recyclerView = navigationView.findViewById(R.id.nav_menu_list);
        if (recyclerView == null && navigationView instanceof ViewGroup) {
            View content = LayoutInflater.from(activity).inflate(layoutId(), (ViewGroup) navigationView, true);
            recyclerView = content.findViewById(R.id.nav_menu_list);
        }
        m_recyclerView = recyclerView;
        if (m_recyclerView != null) {
            m_recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            m_recyclerView.setAdapter(m_adapter);
            onNavDrawerInitialized(activity, m_recyclerView);
        }
    }

    /** The items are rebuilt each time the host resumes. */
    @Override
    public void onResume() {
        super.onResume();
        refreshMenuItems();
    }

    /** Layout inflated into the navigation view; it holds the RecyclerView R.id.nav_menu_list. */
    public int layoutId() {
        return R.layout.nav_drawer_layout;
    }

    /** Hook for subclasses to decorate the list once it is set up. */
    public void onNavDrawerInitialized(Context context, RecyclerView recyclerView) {
    }

    /** The DrawerLayout holding the navigation view (its closest DrawerLayout parent), or null. */
    public DrawerLayout drawerLayout() {
        ViewParent parent = m_navigationView.getParent();
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        return (DrawerLayout) parent;
    }

    public void toggleDrawer() {
        DrawerLayout drawerLayout = drawerLayout();
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void closeDrawer() {
        DrawerLayout drawerLayout = drawerLayout();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * The items shown, in order. The TWS drawer shows every item of the menu provider.
     */
    public List getMenuItemsInternal(Activity activity, boolean startedAfterResume) {
        return new ArrayList<NavMenuItem>(TwsMenuItemProvider.INSTANCE.getAllMenuItems(activity).values());
    }

    @Override
    public void refreshMenuItems() {
        List<NavMenuItem> items = new ArrayList<>();
        for (Object item : getMenuItemsInternal(m_activity, true)) {
            items.add((NavMenuItem) item);
        }
        m_adapter.setItems(items);
    }

    public void notifyItemChanged(NavMenuItem item) {
        int index = m_adapter.getPosition(item);
        if (index >= 0) {
            // account listeners call this from the connection's thread (e.g. on the relogin to full access)
            m_activity.runOnUiThread(() -> m_adapter.notifyItemChanged(index));
        }
    }

    /** Adds the pending portal tasks entry when present in the items; returns whether it was added. */
    public boolean tryAddPendingTasksMenuItem(Map menuItems, List general, String menuKey) {
        MenuItemDataHolder menuItem = (MenuItemDataHolder) menuItems.get(menuKey);
        if (menuItem != null) {
            general.add(new NavMenuGeneralItem(NavMenuItem.Type.PENDING_TASKS_OPEN_URL, menuItem));
            return true;
        }
        return false;
    }

    public void tryAddMenuItemBasicImpact(Map menuItems, List general, String menuKey) {
        tryAddMenuItemBasicImpact(menuItems, general, menuKey, NavMenuItem.Type.BASIC_IMPACT);
    }

    /** Adds the Impact basic item of the key, when present, shown as the given type. */
    public void tryAddMenuItemBasicImpact(Map menuItems, List general, String menuKey, NavMenuItem.Type type) {
        Object menuItem = menuItems.get(menuKey);
        if (menuItem instanceof MenuItemBasicHolder) {
            general.add(new NavMenuBasicItem((MenuItemBasicHolder) menuItem, type));
        }
    }

    /** Opens the drawer with the debit cards in view. */
    public void expandScrollHighlightDebitCards() {
        openAndScrollTo(NavMenuItem.Type.DEBIT_CARD);
    }

    /** Opens the drawer with the Transfer & Pay group in view. */
    public void expandScrollHighlightTransferPay() {
        openAndScrollTo(NavMenuItem.Type.EXPANDED_TRANSFERS);
    }

    /** Opens the drawer with the two-factor entry in view. */
    public void expandScrollHighlightTwoFactor() {
        openAndScrollTo(NavMenuItem.Type.TWO_FACTOR_TWS);
    }

    private void openAndScrollTo(NavMenuItem.Type type) {
        DrawerLayout drawerLayout = drawerLayout();
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
        List<NavMenuItem> items = m_adapter.items();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                if (m_recyclerView != null) {
                    m_recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    /** The tap target of a shown item, or null when it has none. */
    static MenuItemDataHolder dataHolder(NavMenuItem item) {
        if (item instanceof MenuItemDataHolder) {
            return (MenuItemDataHolder) item;
        }
        if (item instanceof NavMenuGeneralItem) {
            return ((NavMenuGeneralItem) item).getDataHolder();
        }
        if (item instanceof NavMenuBasicItem) {
            return ((NavMenuBasicItem) item).getMenuItemBasicHolder();
        }
        return null;
    }
}
