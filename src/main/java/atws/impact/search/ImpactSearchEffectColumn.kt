/*
 * Shows a server-supplied icon for each row's impact effect value in a centered column. The column
 * subscribes to the IMPACT_EFFECT market data field. The view holder reads that value through the
 * column's obtainRecordValue and asks ServerIconManager for the matching drawable. When the record
 * or value is missing, the image is set to null.
 */
package atws.impact.search

import amc.table.BaseTableRow
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.shared.columnchooser.ServerIconManager
import atws.shared.i18n.L
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import com.connection.util.BaseUtils
import control.AbstractRecord
import control.Record
import mktdata.MktDataField

class ImpactSearchEffectColumn(columnId: String, weight: Int) :
    MktDataColumn(columnId, weight, Gravity.CENTER, R.id.COLUMN_1, L.getString(R.string.IMPACT_EFFECT)) {
    override fun getMktDataField(): Array<Int> {
        return arrayOf(MktDataField.IMPACT_EFFECT)
    }

    override fun obtainRecordValue(record: AbstractRecord): String? {
        // The record must be a Record, otherwise the cast throws.
        return (record as Record).impactEffect()
    }

    override fun createViewHolder(view: View?): ViewHolder {
        return IconViewHolder(view, this)
    }

    override fun setupHeader(view: TextView?) {
        view?.let {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    init {
        cellLayoutId(R.layout.impact_column_cell_icon)
        headerCellLayoutId(R.layout.impact_table_header_cell)
    }

    class IconViewHolder(
        view: View?,
        val column: ImpactSearchEffectColumn
    ) : ViewHolder(view) {

        val m_iconIV = view?.findViewById<ImageView>(R.id.iconImageView)
        val m_text: TextView? = view?.findViewById(R.id.TEXT)

        init {
            // The text view is blanked once at creation, and update only touches the icon.
            m_text?.text = ""
        }

        override fun update(row: BaseTableRow?) {
            val record = MktDataColumn.getTableRowRecord(row)
            val value = if (record != null) {
                column.obtainRecordValue(record)
            } else null

            m_iconIV?.let { imageView ->
                var icon: Drawable? = null
                if (BaseUtils.isNotNull(value)) {
                    icon = ServerIconManager.getIcon(imageView.context, value)
                }
                // Setting null when there is no value clears any icon left from the previous row
                // bound to this reused holder.
                imageView.setImageDrawable(icon)
            }
        }
    }
}
