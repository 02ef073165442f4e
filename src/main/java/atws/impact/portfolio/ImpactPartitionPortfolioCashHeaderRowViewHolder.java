/*
 * Row holder for the cash header row of the partitioned portfolio table, which adds a go_to_ia
 * panel. The constructor wires the button to IAPortfolioUtils.openIA with the clicked view's
 * context. setupView lets the superclass bind the row first, then shows the panel only on the last
 * row whose section, or whose subsection's parent section, is flagged as Interactive Advisors.
 */
package atws.impact.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.activity.partitions.PartitionedPortfolioAdapter;
import atws.app.R;
import atws.impact.portfolio.ia.IAPortfolioUtils;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.util.UIUtil;

public class ImpactPartitionPortfolioCashHeaderRowViewHolder extends BaseFixedColumnTableRowAdapter.FixedColumnRowViewHolder {

    public final View m_goToIaPanel;

    public ImpactPartitionPortfolioCashHeaderRowViewHolder(
            PartitionedPortfolioAdapter adapter,
            View view,
            BaseFixedColumnTableRowAdapter.FixedColumnViewHolder backgroundPart,
            BaseFixedColumnTableRowAdapter.ScrollableColumnsViewHolder scrollableColumnsViewHolder) {
        // The qualified adapter.super call is required because the superclass is an inner class of
        // the adapter, so each holder is bound to this adapter instance.
        adapter.super(view, backgroundPart, scrollableColumnsViewHolder);
        view.findViewById(R.id.go_to_ia).setOnClickListener(v -> IAPortfolioUtils.openIA(v.getContext()));
        m_goToIaPanel = view.findViewById(R.id.go_to_ia_panel);
    }

    @Override
    public void setupView(BaseTableRow item, int position) {
        setupView((PartitionedPortfolioRow) item, position);
    }

    public void setupView(PartitionedPortfolioRow item, int position) {
        super.setupView(item, position);
        boolean showGoToIA = showGoToIA(item.positionData());
        // The panel is gone, not just invisible, when not shown, so it takes no space in the row.
        UIUtil.visibleOrGone(m_goToIaPanel, showGoToIA);
    }

    /**
     * Example: the last position of a subsection whose parent section is the Interactive Advisors
     * one gives true; a row that is not last, or has no section, gives false.
     */
    public final boolean showGoToIA(PartitionedPortfolioRow.PartitionPositionData ppd) {
        // add Open Interactive Advisors to the last section
        if (ppd != null && ppd.isLast()) {
            PartitionedPortfolioRow.BaseSectionData section = ppd.parent();
            if (section != null) {
                if (section.isInteractiveAdvisors()) {
                    return true;
                }
                if (section instanceof PartitionedPortfolioRow.SubsectionData && ((PartitionedPortfolioRow.SubsectionData) section).parent() != null && ((PartitionedPortfolioRow.SubsectionData) section).parent().isInteractiveAdvisors()) {
                    return true;
                }
            }
        }
        return false;
    }

}
