/*
 * Styles a ListPreference row in the same way as the other Tws preferences: the title uses
 * fg_primary, is capped at three lines and is ellipsized, and the summary uses fg_tertiary.
 */
package atws.shared.activity.config

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import atws.shared.R
import atws.shared.util.BaseUIUtil

internal class TwsListPreference : ListPreference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Binding the base first sets the text, which these overrides then restyle.
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as TextView).run {
            setTextColor(BaseUIUtil.getColorFromTheme(this, R.attr.fg_primary))
            isSingleLine = false
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 3
        }
        (holder.findViewById(android.R.id.summary) as TextView).run {
            setTextColor(BaseUIUtil.getColorFromTheme(this, R.attr.fg_tertiary))
        }
    }
}
