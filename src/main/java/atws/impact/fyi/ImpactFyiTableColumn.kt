/*
 * Table column for FYI rows whose view holder fills in the publish date and time. It shows the
 * disclaimer text only for an opened row whose disclaimer is still unread.
 */
package atws.impact.fyi

import android.view.View
import atws.shared.fyi.BaseFyiListLogic
import atws.shared.fyi.BaseFyiTableColumn
import atws.shared.fyi.FyiListSubscription
import atws.shared.fyi.FyiTableRow

class ImpactFyiTableColumn(fyiLogic: BaseFyiListLogic) : BaseFyiTableColumn(fyiLogic) {

    override fun createViewHolderInt(rowView: View?, subscription: FyiListSubscription) = ImpactFyiViewHolder(rowView, subscription)

    class ImpactFyiViewHolder(rowView: View?, subscription: FyiListSubscription) : BaseFyiTableColumn.BaseFyiViewHolder(rowView, subscription) {

        override fun updateRealRow(realRow: FyiTableRow) {
            super.updateRealRow(realRow)
            // After the base update, writes the row's display date and time strings into their
            // views and strips underlines from the expand details view.
            m_publishDateView.text = realRow.displayPublishDate()
            m_publishDateTime.text = realRow.displayPublishTime()
            m_expandDetails.stripUnderLines()
        }

        override fun expandOrCollapse(realRow: FyiTableRow?) {
            super.expandOrCollapse(realRow)
            // For example, an opened row with disclaimerRead false shows the text, while a closed
            // row, a read disclaimer or a null row hides it.
            val showDisclaimerText = realRow != null && realRow.rowState().isOpened && !realRow.dataRecord().disclaimerRead()
            m_disclaimerText.visibility = if (showDisclaimerText) View.VISIBLE else View.GONE
        }

        // A null row always gives GONE, so each new holder starts with the disclaimer hidden.
        init {
            expandOrCollapse(null)
        }
    }
}
