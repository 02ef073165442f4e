/*
 * Fills the two-line detailed column with the bid price on the first line and the bid size on the
 * second, both colored with the theme's impact_blue whatever the record holds.
 */
package atws.impact.options

import android.content.Context

import atws.app.R
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

internal class ImpactOptionChainBidSizeColumn(name: String, id: Int) : ImpactOptionChainDetailedBaseColumn(name, id, R.string.BID_BID_SIZE) {
    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.BID_PRICE, MktDataField.BID_SIZE)
    override fun obtainRecordValue(rec: AbstractRecord?): String = (rec as Record).bidPrice()
    override fun obtainSecondRecordValue(rec: AbstractRecord): String {
        val record = rec as Record
        val bidSizeString = record.bidSize()
        // Prefixes the size with "x", so a size of "100" shows as "x100"; a null size gives an
        // empty second line.
        return if (BaseUtils.isNotNull(bidSizeString)) "x" + bidSizeString else ""
    }

    override fun obtainValueColor(rec: AbstractRecord, context: Context): Int? = BaseUIUtil.getColorFromTheme(context, R.attr.impact_blue)
    override fun obtainSecondValueColor(rec: AbstractRecord, context: Context): Int? = BaseUIUtil.getColorFromTheme(context, R.attr.impact_blue)
}
