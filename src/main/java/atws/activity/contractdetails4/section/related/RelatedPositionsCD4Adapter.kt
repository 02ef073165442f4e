/*
 * An adapter whose table model reads the related-positions string as a list of conids. The string
 * is split on FixUtils.FLD_SEP, and each piece is cut at its first FixUtils.GRP_SEP.
 */
package atws.activity.contractdetails4.section.related

import atws.activity.contractdetails2.RelatedPositionsSectionWrapper
import atws.activity.contractdetails2.RelatedPositionsTableModel
import atws.activity.contractdetails2.RelatedPositionsTableModelAdapter
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter
import atws.shared.ui.table.BaseTableModel
import atws.shared.ui.table.IBaseTableAdapterContext
import atws.shared.ui.table.Layout
import com.connection.fix.FixUtils
import com.connection.util.BaseUtils
import utils.StringUtils

class RelatedPositionsCD4Adapter(
        tableAdapterContext: IBaseTableAdapterContext,
        element: RelatedPositionsSectionWrapper?,
        model: BaseTableModel?,
        rowLayoutId: Int, gap: Int,
        layout: Layout) :
        RelatedPositionsTableModelAdapter(
                tableAdapterContext, element, model, rowLayoutId, gap, layout) {

    override fun createTableModel(adapter: BaseFixedColumnTableModelAdapter<*>?): BaseTableModel {
        return object : RelatedPositionsTableModel(this@RelatedPositionsCD4Adapter) {
            override fun loggerName() = "CD4RelatedPositionsTableModel"

            /**
             * A null string gives an empty list. For example, pieces "A" + GRP_SEP + "x" and "B"
             * give [A, B]. A piece without GRP_SEP is kept whole, because substringBefore returns
             * the whole string when the separator is absent.
             */
            override fun parseConids(all: String?): List<String> {
                val conids = mutableListOf<String>()
                if(BaseUtils.isNotNull(all)) {
                    StringUtils.split(all!!, FixUtils.FLD_SEP).forEach {
                        conids.add(it.substringBefore(FixUtils.GRP_SEP))
                    }
                }
                return conids
            }
        }
    }
}
