/*
 * Binds one section row of the partitioned portfolio. It shows the account with privacy-mode
 * handling, picks a background from the loading and expanded state, and swaps the market value and
 * P&L texts for an invest button when the section qualifies. updatePartitionedPortfolioRow stores
 * the section data in m_sectionData only on the branch that shows the button. The button's
 * handler, onInvest, reads that stored data with !!, so a click depends on an earlier update
 * having shown the button.
 */
package atws.impact.portfolio

import android.view.View
import android.widget.Button
import atws.activity.partitions.BaseSectionViewHolder
import atws.app.R
import atws.impact.portfolio.ia.IAPortfolioUtils
import atws.shared.activity.partitions.PartitionedPortfolioRow
import atws.shared.activity.partitions.PartitionedPortfolioRowType
import atws.shared.ui.component.PrivacyModeTextView
import atws.shared.ui.table.AdjustableTextView
import atws.util.UIUtil
import com.connection.util.BaseUtils

class ImpactPartitionPortfolioSectionViewHolder(val rowView: View) : BaseSectionViewHolder(rowView) {
    /**
     * requireViewById throws if the row layout has no R.id.acct, so a wrong layout fails at
     * construction rather than on first bind.
     */
    var m_accountTf: AdjustableTextView = rowView.requireViewById<AdjustableTextView>(R.id.acct)!!
    val m_investClickListener = View.OnClickListener { onInvest() }
    /**
     * The button is looked up in m_view, the base holder's view, and its listener is attached once
     * here, not on each bind.
     */
    var m_investBtn: Button = m_view.requireViewById<Button>(R.id.ia_invest)!!.apply { setOnClickListener(m_investClickListener) }
    /**
     * Written only when the invest button is made visible and never cleared; onInvest reads it.
     */
    var m_sectionData: PartitionedPortfolioRow.SectionData? = null
    override fun updatePartitionedPortfolioRow(pRow: PartitionedPortfolioRow, rowStubId: PartitionedPortfolioRowType): View? {
        val sectionData = pRow.sectionData()
        updateBaseSection(sectionData)
        BaseUtils.notNull(sectionData.account()).also {
            m_accountTf.text = it
            PrivacyModeTextView.adjustPrivacyModeForAccount(m_accountTf, it)
        }
        // A loading section counts as expanded, so it gets the top-piece background just like an
        // open one.
        val expanded = sectionData.isLoading() || sectionData.expanded()
        rowView.setBackgroundResource(
            if (expanded) {
                R.drawable.impact_partitioned_portfolio_section_top
            } else {
                R.drawable.impact_partitioned_portfolio_section_bg
            }
        )
        // Disabled while loading, so the row cannot be tapped until data arrives.
        rowView.isEnabled = !sectionData.isLoading()
        val showInvested = showInvested(sectionData)
        if (showInvested) {
            m_investBtn.visibility = View.VISIBLE
            m_sectionData = sectionData
        } else {
            m_investBtn.visibility = View.GONE
        }
        // Market value and P&L are hidden exactly when the invest button is shown, so the two
        // never appear together.
        UIUtil.visibleOrGone(m_mktValText, !showInvested)
        UIUtil.visibleOrGone(m_pnlText, !showInvested)
        return null
    }

    private fun onInvest() {
        val subsections = m_sectionData!!.subsections()
        // The model of the section's IA partition; without one the invest screen is opened with an empty model id.
        val iaModelIds = subsections?.firstOrNull { it.isInteractiveAdvisors() }?.let {
            (it as PartitionedPortfolioRow.SubsectionData).iaModelId()
        } ?: ""
        IAPortfolioUtils.openInvest(iaModelIds)
    }

    /**
     * With the simulation flag on, two hard-coded ids return true and sectionData is dereferenced
     * with !!. Otherwise the result is true only for an Interactive Advisors section whose market
     * value string is exactly "0"; for example "0.00" gives false.
     */
    fun showInvested(sectionData: PartitionedPortfolioRow.SectionData?): Boolean {
        if (IAPortfolioUtils.s_simulateIaPartitions) {
            val accountId = sectionData!!.id()
            if (accountId == "DU54508." || accountId == "U5882001.Core") {
                return true
            }
        }
        return sectionData?.isInteractiveAdvisors() == true && sectionData.mktVal() == "0"
    }

    override fun getScreenWidthView(
        parent: View,
        position: Int
    ): View = rowView
}
