package atws.activity.navmenu;

import android.content.Intent;

/**
 * The two-factor authentication entry of the menu (it opens the IB Key screens); shown as
 * {@link NavMenuItem.Type#TWO_FACTOR_TWS}, which the drawer scrolls to when asked to highlight it.
 */
public class MenuItemTwoFactorHolder extends MenuItemDataHolder {

    public MenuItemTwoFactorHolder(String caption, Integer iconResId, Intent intent) {
        super(caption, iconResId, intent);
        type(NavMenuItem.Type.TWO_FACTOR_TWS);
    }
}
