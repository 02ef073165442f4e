/*
 * Supplies the record's dividend string as the value shown in an option chain expander entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class DividendExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.DIVIDEND, valueView) {
    override fun value(record: Record): String? {
        return record.dividend()
    }
}
