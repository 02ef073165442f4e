/*
 * Table column showing a contract's option implied volatility percentile, read from the record's
 * optImpVol. It subscribes to that single market data field and uses the impact cell and header
 * layouts. It shows empty text when there is no record or no value.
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

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

/**
 * Option implied volatility percentile of the contract (search results and most active options).
 */
class ImpactSearchIVPercentileColumn(name: String, weight: Int) :
    MktDataColumn(name, weight, Gravity.END, R.id.COLUMN_1, arrayOf(L.getString(R.string.OPTION_IV_PERCENTILE_))) {

    init {
        cellLayoutId(R.layout.impact_column_cell)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.OPT_IMPLIED_VOL_PERCENTILE)

    /**
     * The cast requires that the records passed here are Record instances.
     */
    override fun obtainRecordValue(record: AbstractRecord): String? = (record as Record).optImpVol()

    override fun createViewHolder(view: View?): ViewHolder = object : RecordMktColumnViewHolder(view, R.id.TEXT, weight()) {
        // A null record or a null value becomes an empty string, and background highlighting is
        // turned off for this column.
        override fun getValue(rec: AbstractRecord?): String = rec?.let { obtainRecordValue(it) } ?: ""
        override fun highlightBackgroundValue(): Boolean = false
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            it.text = shortTitle()
            it.gravity = align()
        }
    }
}
