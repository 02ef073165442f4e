/*
 * Styles a plain preference row: the title is coloured fg_primary and limited to three ellipsized
 * lines, and the summary is coloured fg_tertiary. The class is open so that subclasses such as
 * TintedPreference inherit this binding.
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

internal open class TwsPreference : Preference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The base bind runs first so the title and summary views already hold their text before
        // being restyled.
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as TextView).run {
            setTextColor(BaseUIUtil.getColorFromTheme(this, R.attr.fg_primary))
            // Multi-line mode is switched on before maxLines, so long titles wrap instead of being
            // cut to one line.
            isSingleLine = false
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 3
        }
        (holder.findViewById(android.R.id.summary) as TextView).run {
            setTextColor(BaseUIUtil.getColorFromTheme(this, R.attr.fg_tertiary))
        }
    }
}
