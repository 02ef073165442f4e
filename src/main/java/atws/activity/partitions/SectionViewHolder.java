/*
 * Holder of an account section row: it fills the shared name, market value and P&L views from the
 * row's section data and returns its own view.
 */
package atws.activity.partitions;

import android.view.View;

import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;

/** Row of an account section. */
public class SectionViewHolder extends BaseSectionViewHolder {
    public SectionViewHolder(View view) {
        super(view);
    }

    @Override
    public View updatePartitionedPortfolioRow(PartitionedPortfolioRow row, PartitionedPortfolioRowType rowType) {
        updateBaseSection(row.sectionData());
        return m_view;
    }
}
