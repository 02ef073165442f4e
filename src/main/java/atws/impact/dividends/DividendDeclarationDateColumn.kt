/*
 * Defines a table column whose cells show a dividend row's declaration date and whose header shows
 * the column's short title. Each cell view gets its own view holder, and that holder reads its
 * text from the row it is bound to.
 */
package atws.impact.dividends

import amc.table.BaseTableRow
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.Column
import atws.shared.ui.table.TextColumnViewHolder
import atws.shared.ui.table.ViewHolder

class DividendDeclarationDateColumn : Column(
    "idh.dd", 34, 8388611, R.id.COLUMN_0, L.getString(R.string.DECLARATION_DATE)
) {

    class DeclarationDateViewHolder(rootView: View) :
        TextColumnViewHolder(rootView, R.id.TEXT) {
        /**
         * A null row, or a row of any other type, gives null text instead of a cast failure.
         */
        override fun getText(row: BaseTableRow?): String? {
            return (row as? DividendsTableRow)?.declarationDate()
        }
    }

    init {
        cellLayoutId(R.layout.impact_dividend_declaration_date_cell)
        headerCellLayoutId(R.layout.impact_dividend_symbol_header_cell)
    }

    override fun createViewHolder(view: View): ViewHolder {
        return DeclarationDateViewHolder(view)
    }

    override fun setupHeader(view: TextView?) {
        if (null != view) {
            view.text = shortTitle()
            view.gravity = align()
        }
    }
}
