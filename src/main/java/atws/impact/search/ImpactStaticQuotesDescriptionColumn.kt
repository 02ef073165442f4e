/*
 * Shows a company name as the description for quote rows and suppresses the symbol text the base
 * contract details holder would set. Auxiliary rows skip the base update and get an invisible,
 * single-line, empty description. For other rows, the name is the record's impact backend company
 * name, falling back to its plain company name. With neither, or with a record that is not a
 * Record, the description is emptied and removed from layout.
 */
package atws.impact.search

import amc.table.BaseQuotesTableRow
import amc.table.BaseTableRow
import android.view.View
import androidx.annotation.ColorInt
import atws.shared.ui.table.DescriptionColumn
import atws.shared.ui.table.RecordContractDetailsColumn
import atws.shared.ui.table.ViewHolder
import com.connection.util.BaseUtils
import control.Record

class ImpactStaticQuotesDescriptionColumn : DescriptionColumn() {

    override fun createViewHolder(view: View?): ViewHolder {
        return object : RecordContractDetailsColumn.ContractDetailsViewHolder(view) {
            override fun update(row: BaseTableRow) {
                if (row.auxiliary()) {
                    // INVISIBLE keeps the space the view occupies, unlike the GONE used when a
                    // real row has no name.
                    description().visibility = View.INVISIBLE
                    description().maxLines = 1
                    description().text = ""
                } else {
                    super.update(row)
                }
            }

            override fun updateDescription(quotesRow: BaseQuotesTableRow) {
                val descr = description()
                val record = quotesRow.record()
                val descrText = if (record is Record) {
                    if (BaseUtils.isNotNull(record.impactBackendCompanyName())) {
                        record.impactBackendCompanyName()
                    } else if (BaseUtils.isNotNull(record.companyName())) {
                        record.companyName()
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (BaseUtils.isNotNull(descrText)) {
                    descr.visibility = View.VISIBLE
                    // Fixed left-to-right direction with view-start alignment lays the name out
                    // left to right whatever the text or locale.
                    descr.textDirection = View.TEXT_DIRECTION_LTR
                    descr.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    descr.text = descrText
                } else {
                    descr.text = ""
                    description().visibility = View.GONE
                }
            }

            /**
             * Both symbol setters do nothing, so base updates cannot write symbol text or color in
             * this column.
             */
            override fun setSymbolText(span: CharSequence?) {
                // NOP
            }

            override fun setSymbolTextColor(@ColorInt color: Int) {
                // NOP
            }
        }
    }
}
