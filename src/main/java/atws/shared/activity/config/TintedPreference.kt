/*
 * Binds a preference row with the base TwsPreference styling and also tints its icon.
 */
package atws.shared.activity.config

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import atws.shared.R
import atws.shared.util.BaseUIUtil

internal class TintedPreference : TwsPreference {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The safe call skips the tint when the layout has no icon view. Otherwise the icon takes
        // the theme's fg_secondary colour state list.
        holder.findViewById(android.R.id.icon)?.run {
            this as ImageView
            imageTintList = BaseUIUtil.getColorStateListFromTheme(context, R.attr.fg_secondary)
        }
    }
}
