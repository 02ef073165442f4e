/*
 * Styles a preference row whose title is drawn in the theme's fg_red_100 colour, wrapping onto at
 * most three lines and ending in an ellipsis if longer.
 */
package atws.shared.activity.config

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import atws.shared.R
import atws.shared.util.BaseUIUtil

internal class CloseAccountPreference : Preference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The base bind runs first so the title view holds its text before these overrides change
        // its colour and line settings.
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as TextView).run {
            setTextColor(BaseUIUtil.getColorFromTheme(this, R.attr.fg_red_100))
            isSingleLine = false
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 3
        }
    }
}
