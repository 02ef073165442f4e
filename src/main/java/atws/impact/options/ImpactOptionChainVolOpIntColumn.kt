/*
 * Defines a two-value option chain column that shows volume as the main value and open interest as
 * the second value, subscribing to both market data fields.
 */
package atws.impact.options

import android.content.Context

import atws.app.R

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

internal class ImpactOptionChainVolOpIntColumn(name: String, index: Int) : ImpactOptionChainDetailedBaseColumn(name, index, R.string.VOL_OP_INT) {

    override fun getMktDataField() = arrayOf(MktDataField.VOLUME, MktDataField.OPEN_INTEREST)

    override fun obtainRecordValue(record: AbstractRecord?): String? = (record as Record).volume()

    override fun obtainSecondRecordValue(record: AbstractRecord): String? = (record as Record).openInterest()

    /**
     * Neither value is coloured, because both colour lookups return null.
     */
    override fun obtainSecondValueColor(record: AbstractRecord, context: Context): Nothing? = null

    override fun obtainValueColor(record: AbstractRecord, context: Context): Nothing? = null

}
