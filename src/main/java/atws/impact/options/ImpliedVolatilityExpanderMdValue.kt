/*
 * Supplies the record's ivLast string as the implied volatility value of an option chain expander
 * entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class ImpliedVolatilityExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.IMPLIED_VOLATILITY_ABBREVIATION, valueView) {

    override fun value(record: Record): String? {
        return record.ivLast()
    }
}
