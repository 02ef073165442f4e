/*
 * Binds one subsection row of the partitioned portfolio on top of the base subsection binding. It
 * sets a background from the last/expanded state, swaps the market value and P&L texts for an
 * invest button, shows a go-to-IA panel under the last collapsed subsection, and fills a logo and
 * a position-count subtitle from cached IA partition data. init finds the views with findViewById,
 * so each may be null, but the update path dereferences them with !!, so the layout must contain
 * them. onInvest reads m_subSectionData, which is set only when an update shows the invest button.
 */
package atws.impact.portfolio

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import atws.activity.partitions.SubSectionViewHolder
import atws.app.R
import atws.impact.portfolio.ia.IAPortfolioUtils
import atws.shared.activity.partitions.PartitionedPortfolioRow
import atws.shared.activity.partitions.PartitionedPortfolioRowType
import atws.shared.activity.partitions.ia.IAPartitionDataManager
import atws.shared.activity.partitions.ia.IAPartitionLogoLoader
import atws.shared.i18n.L
import atws.util.UIUtil
import com.connection.util.BaseUtils

open class ImpactPartitionPortfolioSubsectionViewHolder(val rowView: View) : SubSectionViewHolder(rowView) {
    /**
     * Null if the layout lacks R.id.ia_invest; updatePartitionedPortfolioRow then throws on its
     * !!.
     */
    var m_investBtn: Button? = null
    var m_goToIaPanel: View? = null
    var m_partitionLogo: ImageView? = null
    var m_subtitle: TextView? = null
    /**
     * Assigned only when the invest button is shown and never cleared; onInvest dereferences it.
     */
    var m_subSectionData: PartitionedPortfolioRow.SubsectionData? = null

    init {
        // apply returns the button, or null when it is missing, and also stores that result, so
        // m_investBtn mirrors the lookup.
        m_view.findViewById<Button>(R.id.ia_invest)?.apply {
            setOnClickListener { onInvest() }
        }.also {
            m_investBtn = it
        }
        // Only a click listener is attached here; visibility is controlled through m_goToIaPanel
        // instead.
        m_view.findViewById<View>(R.id.go_to_ia)?.apply {
            setOnClickListener {
                IAPortfolioUtils.openIA(context)
            }
        }
        m_goToIaPanel = m_view.findViewById(R.id.go_to_ia_panel)
        m_partitionLogo = m_view.findViewById(R.id.ia_partition_logo)
        m_subtitle = m_view.findViewById(R.id.ia_subsection_subtitle)
    }

    override fun updatePartitionedPortfolioRow(pRow: PartitionedPortfolioRow, rowStubId: PartitionedPortfolioRowType): View? {
        // The base binding runs first, so the background and visibility set below override
        // whatever it applied.
        val rv = super.updatePartitionedPortfolioRow(pRow, rowStubId)
        pRow.subSectionData().also { sectionData ->
            val expanded = (sectionData.isLoading() || sectionData.expanded())
            val lastPartition = sectionData.isLast()
            // The rounded bottom is used only for the last subsection while collapsed; an expanded
            // or loading last subsection has rows below it, so it keeps the plain row background.
            rowView.setBackgroundResource(
                if (lastPartition && !expanded) {
                    R.drawable.impact_partitioned_portfolio_section_bottom
                } else {
                    R.drawable.impact_partitioned_portfolio_row_bg
                }
            )
            rowView.isEnabled = !sectionData.isLoading()
            val showInvest = showInvest(sectionData)
            if (showInvest) {
                m_investBtn!!.visibility = View.VISIBLE
                m_subSectionData = sectionData
            } else {
                m_investBtn!!.visibility = View.GONE
            }
            UIUtil.visibleOrGone(m_mktValText, !showInvest)
            UIUtil.visibleOrGone(m_pnlText, !showInvest)
            if (showGoToIA(sectionData)) {
                m_goToIaPanel!!.visibility = View.VISIBLE
            } else {
                m_goToIaPanel!!.visibility = View.GONE
            }

            // Any null step, whether no model id, an id failing BaseUtils.isNotNull, or no cached
            // partition data, falls through to the run block, which hides both logo and subtitle.
            // also returns its receiver, so run fires only when the chain is null.
            sectionData.iaModelId()?.takeIf {
                BaseUtils.isNotNull(it)
            }?.let {
                IAPartitionDataManager.getCachedIAPartitionData(it)
            }?.also { partitionData ->
                IAPartitionLogoLoader.INSTANCE.getCachedImage(partitionData.getIconURL(), m_partitionLogo?.hashCode() ?: 0) { result ->
                    m_partitionLogo!!.setImageBitmap(result)
                    if (result != null) {
                        m_partitionLogo!!.visibility = View.VISIBLE
                    } else {
                        m_partitionLogo!!.visibility = View.GONE
                    }
                }
                // The subtitle is the partition's position count formatted into the
                // IMPACT_X_POSITIONS string.
                m_subtitle!!.text = L.getString(R.string.IMPACT_X_POSITIONS, partitionData.getPositionCount())
                m_subtitle!!.visibility = View.VISIBLE
            } ?: run {
                m_partitionLogo!!.visibility = View.GONE
                m_subtitle!!.visibility = View.GONE
            }
        }
        return rv
    }

    /**
     * Drops everything through the first ": "; i + 1 + 1 skips both the colon and the space. For
     * example, "Acct: Growth" becomes "Growth". A null title or one without the separator goes to
     * the base implementation.
     */
    override fun adjustTitle(title: String?): String {
        title ?: return super.adjustTitle(title)
        val i = title.indexOf(": ")
        if (-1 == i) {
            return super.adjustTitle(title)
        }
        return title.substring(i + 1 + 1)
    }

    /**
     * false keeps the base class from applying the section background; this row sets its own in
     * updatePartitionedPortfolioRow.
     */
    override fun applyRowBackgroundFromSection(): Boolean {
        return false
    }

    fun onInvest() {
        // Throws if no update has shown the invest button, because m_subSectionData is still null
        // then.
        IAPortfolioUtils.openInvest(m_subSectionData!!.iaModelId())
    }

    override fun getScreenWidthView(parent: View, position: Int): View = rowView

    /**
     * Same rule as the section holder: with simulation on, two hard-coded ids pass and !! is
     * applied. Otherwise only an IA subsection whose market value equals "0" qualifies.
     */
    fun showInvest(sectionData: PartitionedPortfolioRow.SubsectionData?): Boolean {
        if (IAPortfolioUtils.s_simulateIaPartitions) {
            val accountId = sectionData!!.id()
            if (accountId == "DU54508.AllTop10Bottom101" || accountId == "DUC00074.MrktCpTp10Bttm0") {
                return true
            }
        }
        return sectionData?.isInteractiveAdvisors() == true && BaseUtils.equals(sectionData.mktVal(), "0")
    }

    /**
     * Non-last or expanded subsections return false first. For example, a last, collapsed
     * subsection whose parent has IA partitions returns true, and the same subsection expanded
     * returns false.
     */
    fun showGoToIA(sectionData: PartitionedPortfolioRow.SubsectionData?): Boolean =
            when {
                sectionData?.isLast() != true -> false
                sectionData.expanded() -> false
                else -> when {
                    IAPortfolioUtils.s_simulateIaPartitions && sectionData.id().let { sectionId ->
                        sectionId == "DU54508.AllTop10Bottom101" || sectionId == "DUC00074.Core"
                    } -> true
                    else -> sectionData.parent()?.hasIAPartitions() == true
                }
            }
}
