/*
 * Supplies the record's optImpVol string for the IV percentile entry, passing false as the third
 * ExpanderMdValue argument.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class OptionIvPercentileExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(
        R.string.OPTION_IV_PERCENTILE_, valueView, false
) {
    override fun value(record: Record): String? {
        return record.optImpVol()
    }
}
