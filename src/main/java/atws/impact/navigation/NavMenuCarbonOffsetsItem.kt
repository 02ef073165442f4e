/*
 * A carbon offsets menu item that holds the latest ActivitySummary set through update; noActivity
 * is true when the summary is null or its tonnage is missing or NaN.
 */
package atws.impact.navigation

import atws.activity.navmenu.NavMenuItem
import atws.shared.carbonoffsets.CarbonOffsetsDataManager.ActivitySummary

class NavMenuCarbonOffsetsItem(menuItemBasicHolder: MenuItemBasicHolder) : NavMenuBasicItem(menuItemBasicHolder, NavMenuItem.Type.CARBON_OFFSETS) {

    var activitySummary: ActivitySummary? = null
        private set

    fun noActivity(): Boolean {
        return activitySummary?.amountTons?.isNaN() != false
    }

    fun update(activitySummary:ActivitySummary?) {
        this.activitySummary = activitySummary
    }
}
