/*
 * Supplies the record's ivLastHistVolPct string as the value of the matching option chain expander
 * entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class IvLastHistVolPctExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.IV_LAST_HIST_VOL_PCT, valueView) {

    override fun value(record: Record): String? {
        return record.ivLastHistVolPct()
    }
}
