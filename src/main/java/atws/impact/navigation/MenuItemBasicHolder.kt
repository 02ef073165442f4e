/*
 * Adds an optional details string to MenuItemDataHolder; both details and shortCaption default to
 * the caption.
 */
package atws.impact.navigation

import android.content.Intent
import atws.activity.navmenu.MenuItemDataHolder

open class MenuItemBasicHolder(
    caption: String,
    iconResId: Int?,
    val details: String? = caption,
    intent: Intent,
    shortCaption: String = caption
) : MenuItemDataHolder(caption, shortCaption, iconResId, intent)
