/*
 * A childless navigation menu item of type COMPLETE_APPLICATION. getChildren returns a new empty
 * list on each call, and getChildCount returns zero.
 */
package atws.activity.navmenu;

import java.util.ArrayList;
import java.util.List;

public final class NavMenuCompleteApplicationItem implements NavMenuItem {

    public final NavMenuItem.Type type = Type.COMPLETE_APPLICATION;

    @Override
    public List getChildren() {
        return new ArrayList();
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public NavMenuItem.Type getType() {
        return this.type;
    }

}
