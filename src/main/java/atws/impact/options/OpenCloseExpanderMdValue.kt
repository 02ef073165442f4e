/*
 * Shows open and close together as "open/close" in an option chain expander entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import com.connection.util.BaseUtils

import control.Record

class OpenCloseExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.OPEN_CLOSE, valueView) {

    override fun value(record: Record): String? {
        record.apply {
            val open = open()
            val close = close()
            // Both missing gives null. A missing open gives "-" even when close exists, and a
            // missing close gives, for example, "10.5/-".
            return when {
                BaseUtils.isNull(open) && BaseUtils.isNull(close) -> null
                BaseUtils.isNull(open) -> "-"
                else -> "$open/" + if (BaseUtils.isNull(close)) "-" else close
            }
        }
    }
}
