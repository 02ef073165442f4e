package atws.impact.options

import android.content.Context

import atws.app.R
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

/**
 * Ask side of ImpactOptionChainBidSizeColumn: the ask price over the ask size prefixed with "x",
 * both coloured impact_blue (the colour of the ask bubbles).
 */
internal class ImpactOptionChainAskSizeColumn(name: String, id: Int) : ImpactOptionChainDetailedBaseColumn(name, id, R.string.ASK_ASK_SIZE) {
    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.ASK_PRICE, MktDataField.ASK_SIZE)
    override fun obtainRecordValue(rec: AbstractRecord?): String = (rec as Record).askPrice()
    override fun obtainSecondRecordValue(rec: AbstractRecord): String {
        val askSizeString = (rec as Record).askSize()
        return if (BaseUtils.isNotNull(askSizeString)) "x" + askSizeString else ""
    }

    override fun obtainValueColor(rec: AbstractRecord, context: Context): Int? = BaseUIUtil.getColorFromTheme(context, R.attr.impact_blue)
    override fun obtainSecondValueColor(rec: AbstractRecord, context: Context): Int? = BaseUIUtil.getColorFromTheme(context, R.attr.impact_blue)
}
