package atws.shared.fyi

import android.view.View

import atws.shared.R
import atws.shared.util.BaseUIUtil

class FyiTableColumn(logic: BaseFyiListLogic) : BaseFyiTableColumn(logic) {
    override fun createViewHolderInt(view: View, subscription: FyiListSubscription): BaseFyiViewHolder {
        return FyiViewHolder(view, subscription)
    }

    class FyiViewHolder(view: View, subscription: FyiListSubscription) : BaseFyiViewHolder(view, subscription) {
        @JvmField
        val m_openIndicator: View

        init {
            m_openIndicator = view.findViewById(R.id.openIndicator)
            // Runs with no row, which counts as closed, so the second publish view starts GONE.
            expandOrCollapse(null)
        }

        override fun updateRealRow(row: FyiTableRow) {
            super.updateRealRow(row)
            val state = row.rowState()
            // Rows from today show only the time here; older rows show the date.
            m_publishDateView.setText(if (row.isToday) row.displayPublishTime() else row.displayPublishDate())
            // Older rows show their time in this second view only while opened.
            m_publishDateTime.setText(if (!row.isToday && state.isOpened) row.displayPublishTime() else "")
            BaseUIUtil.visibleOrInvisible(m_openIndicator, state.isOpened)
        }

        override fun updateFakeRow(row: FyiTableRow?) {
            super.updateFakeRow(row)
            BaseUIUtil.visibleOrInvisible(m_openIndicator, false)
        }

        override fun setupListeners(row: FyiTableRow) {
            super.setupListeners(row)
            // The disclaimer click listener is attached only once the disclaimer has been read.
            if (row.dataRecord().disclaimerRead()) {
                m_disclaimerText.setOnClickListener(createUserRequestedDisclaimerListener(row))
            }
        }

        override fun expandOrCollapse(row: FyiTableRow?) {
            super.expandOrCollapse(row)
            val open = row != null && row.rowState().isOpened
            // row!! is reached only when open is true, which already requires a non-null row.
            val needOpenDisclaimer = open && !row!!.dataRecord().disclaimerRead()
            m_publishDateTime.setVisibility(
                if (open && !needOpenDisclaimer &&
                    !row!!.isToday
                ) View.VISIBLE
                else View.GONE
            )
        }
    }
}
