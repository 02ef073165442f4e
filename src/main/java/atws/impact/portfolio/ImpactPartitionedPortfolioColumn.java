/*
 * Supplies the right-aligned value column of the Impact partitioned portfolio table and its cell
 * holder. The holder does not fill in cell text. It styles the list row that contains the cell,
 * picking a plain row background or a section bottom background from where the row sits among
 * sections and subsections.
 */
package atws.impact.portfolio;

import android.view.Gravity;
import android.view.View;

import atws.activity.partitions.BasePartitionPortfolioRowViewHolder;
import atws.app.R;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

public class ImpactPartitionedPortfolioColumn extends Column {

    public ImpactPartitionedPortfolioColumn() {
        // The column is end-aligned, bound to R.id.column_1, and has one header label taken from
        // the UNKNOWN string.
        super(50, Gravity.END, R.id.column_1, new String[]{L.getString(R.string.UNKNOWN)});
    }

    public ViewHolder createViewHolder(View cellsView) {
        return new PortfolioModelsRowViewHolder(cellsView);
    }

    public static class PortfolioModelsRowViewHolder extends BasePartitionPortfolioRowViewHolder {
        public PortfolioModelsRowViewHolder(View view) {
            super(view);
        }

        /**
         * Cash header rows get no styling and return null. Position and cash rows style the cell's
         * parent view and return it. Any other row type also falls through to null.
         */
        public View updatePartitionedPortfolioRow(PartitionedPortfolioRow item, PartitionedPortfolioRowType type) {
            View listCellView = null;
            switch (type) {
                case CASH_HEADER_ROW:
                    break;
                case POSITION:
                case CASH:
                    listCellView = (View) m_view.getParent();
                    updatePosition(item, listCellView);
                    break;
            }
            return listCellView;
        }

        /**
         * Requires the row to carry position data. A last row with no section gets the plain
         * background. A last row in a section gets the section bottom. A last row in a subsection
         * gets the section bottom only if that subsection is itself last. Example: the last
         * position of a non-last subsection gets the plain row background.
         */
        public final void updatePosition(PartitionedPortfolioRow item, View listCellView) {
            PartitionedPortfolioRow.PartitionPositionData ppd = item.positionData();
            PartitionedPortfolioRow.BaseSectionData section = ppd.parent();
            boolean isLast = ppd.isLast();
            if (isLast) {
                if (section == null) {
                    listCellView.setBackgroundResource(R.drawable.impact_partitioned_portfolio_row_bg);
                    return;
                } else if (section instanceof PartitionedPortfolioRow.SubsectionData) {
                    // For a subsection, the bottom style depends on whether the subsection itself
                    // is the last one, not just the row.
                    isLast = ((PartitionedPortfolioRow.SubsectionData) section).isLast();
                } else if (section instanceof PartitionedPortfolioRow.SectionData) {
                    listCellView.setBackgroundResource(R.drawable.impact_partitioned_portfolio_section_bottom);
                    return;
                } else {
                    listCellView.setBackgroundResource(R.drawable.impact_partitioned_portfolio_row_bg);
                    return;
                }
            }
            if (!isLast) {
                listCellView.setBackgroundResource(R.drawable.impact_partitioned_portfolio_row_bg);
            } else {
                listCellView.setBackgroundResource(R.drawable.impact_partitioned_portfolio_section_bottom);
            }
        }
    }
}
