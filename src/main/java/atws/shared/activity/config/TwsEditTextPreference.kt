/*
 * Styles an EditTextPreference row: the title uses fg_primary and wraps onto at most three lines
 * with a trailing ellipsis, and the summary uses fg_tertiary.
 */
package atws.shared.activity.config

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceViewHolder
import atws.shared.R
import atws.shared.util.BaseUIUtil

internal class TwsEditTextPreference : EditTextPreference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Binding the base first fills in the title and summary text, and the colour and line
        // settings below are then applied over it.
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
