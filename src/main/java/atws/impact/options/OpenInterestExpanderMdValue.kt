/*
 * Supplies the record's open interest string as the value of an option chain expander entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class OpenInterestExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.OPTION_OPEN_INTEREST, valueView) {
    override fun value(record: Record): String? {
        return record.openInterest()
    }
}
