/*
 * Defines a two-value option chain column that shows implied volatility as the main value and IV
 * change as the second value, subscribing to both market data fields.
 */
package atws.impact.options

import android.content.Context

import atws.app.R
import atws.shared.util.BaseUIUtil

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

internal class ImpactOptionChainIvChgColumn(name: String, index: Int) : ImpactOptionChainDetailedBaseColumn(name, index, R.string.IV_IV_CHG) {

    override fun getMktDataField() = arrayOf(MktDataField.IMPLIED_VOLATILITY, MktDataField.IV_CHANGE)

    override fun obtainRecordValue(record: AbstractRecord?): String? = (record as Record).impliedVolatility()

    override fun obtainSecondRecordValue(record: AbstractRecord): String? = (record as Record).ivChange()

    /**
     * Only the second value is coloured, by the market text colour of the IV change string, while
     * the main value's colour lookup returns null.
     */
    override fun obtainSecondValueColor(record: AbstractRecord, context: Context): Int? = BaseUIUtil.getMarketTextColor(obtainSecondRecordValue(record), context)

    override fun obtainValueColor(record: AbstractRecord, context: Context): Nothing? = null
}
