/*
 * Table column showing volume over average daily volume. It subscribes to both fields and uses the
 * impact cell and header layouts, with empty text when the holder gets nothing to show.
 */
package atws.impact.search.columns

import android.view.Gravity
import android.view.View
import android.widget.TextView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.RecordMktColumnViewHolder
import atws.shared.ui.table.ViewHolder

import com.connection.util.BaseUtils

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

/**
 * Volume over average daily volume ("volume/avg", "-" for a missing part; empty when both miss).
 */
class ImpactSearchOptionVolColumn(name: String, weight: Int) :
    MktDataColumn(name, weight, Gravity.END, R.id.COLUMN_2, arrayOf(L.getString(R.string.VOLUME_AVG))) {

    init {
        cellLayoutId(R.layout.impact_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.VOLUME, MktDataField.AVG_DAILY_VOLUME)

    override fun obtainRecordValue(record: AbstractRecord): String? {
        // After this cast, record is smart-cast to Record, so avgDailyVolume needs no second cast.
        val volume = (record as Record).volume()
        val avg = record.avgDailyVolume()
        // Examples: volume 1200 and average 800 give "1200/800". A missing volume gives "-/800"
        // and a missing average gives "1200/-". When both are missing the result is null, which
        // the holder shows as empty.
        return when {
            BaseUtils.isNull(volume) && BaseUtils.isNull(avg) -> null
            BaseUtils.isNull(volume) -> "-/$avg"
            else -> "$volume/" + if (BaseUtils.isNull(avg)) "-" else avg
        }
    }

    override fun createViewHolder(view: View?): ViewHolder = object : RecordMktColumnViewHolder(view, R.id.TEXT, weight()) {
        // A null record or a null value shows as empty text, and background highlighting is turned
        // off for this column.
        override fun getValue(rec: AbstractRecord?): String = rec?.let { obtainRecordValue(it) } ?: ""
        override fun highlightBackgroundValue(): Boolean = false
    }

    /**
     * The header gets the short title and the column's END alignment.
     */
    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }
}
