/*
 * Supplies the record's ex-dividend date string as the value of an option chain expander entry.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import control.Record

class ExDividendDateExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.EX_DIVIDEND_DATE, valueView) {
    override fun value(record: Record): String? {
        return record.exDate()
    }
}
