/*
 * Supplies the record's VWAP string as the value of an option chain expander entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class VwapExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.VWAP, valueView) {

    override fun value(record: Record): String? {
        return record.vwap()
    }
}
