/*
 * Binds a switch row with the title and summary styling of TwsSwitchPreference, then disables the
 * view with id R.id.switchWidget on every bind.
 */
package atws.shared.activity.config

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import atws.shared.R

internal class SSLSwitchPreference : TwsSwitchPreference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The super call comes first so the shared styling is applied before the switch widget is
        // disabled.
        super.onBindViewHolder(holder)
        val switchWidget = holder.findViewById(R.id.switchWidget)
        switchWidget.isEnabled = false
    }
}
