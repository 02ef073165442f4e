/*
 * Fills the description line of impact quote table rows. Auxiliary rows get an empty description
 * that is invisible but still takes space. Other rows go through the shared contract-details
 * update. updateDescription picks the first non-empty of three names from the row's record.
 */
package atws.impact.quotes

import amc.table.BaseQuotesTableRow
import amc.table.BaseTableRow
import android.view.View
import atws.shared.ui.table.DescriptionColumn
import atws.shared.ui.table.RecordContractDetailsColumn
import atws.shared.ui.table.ViewHolder
import com.connection.util.BaseUtils
import control.Record

/**
 * Description cell of the impact quote tables: the backend company name, else the company name,
 * else the first contract description line. Auxiliary rows keep the space with a blank line.
 */
class ImpactQuotesDescriptionColumn : DescriptionColumn() {

    override fun createViewHolder(view: View?): ViewHolder {
        return object : RecordContractDetailsColumn.ContractDetailsViewHolder(view) {
            override fun update(row: BaseTableRow) {
                if (row.auxiliary()) {
                    // INVISIBLE rather than GONE, so the view keeps its layout space.
                    description()?.visibility = View.INVISIBLE
                    description()?.text = ""
                } else {
                    super.update(row)
                }
            }

            override fun updateDescription(quotesRow: BaseQuotesTableRow) {
                val record: Record? = quotesRow.record()
                // Example: with an empty backend name and company name "Foo Corp", the text is
                // "Foo Corp". With neither name set, the first contract description line is used.
                // A row without a record gives null.
                val text = when {
                    record == null -> null
                    BaseUtils.isNotNull(record.impactBackendCompanyName()) -> record.impactBackendCompanyName()
                    BaseUtils.isNotNull(record.companyName()) -> record.companyName()
                    else -> record.contractDescription1()
                }
                // An empty result hides the line with GONE, so the row collapses instead of
                // keeping a blank line the way auxiliary rows do.
                description().visibility = if (BaseUtils.isNotNull(text)) View.VISIBLE else View.GONE
                description().text = BaseUtils.notNull(text)
            }
        }
    }
}
