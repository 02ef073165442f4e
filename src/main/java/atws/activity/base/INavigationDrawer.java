/*
 * Lets a navigation drawer be asked to rebuild its menu items.
 */
package atws.activity.base;

public interface INavigationDrawer {
    void refreshMenuItems();
}
