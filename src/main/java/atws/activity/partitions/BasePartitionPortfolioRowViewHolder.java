package atws.activity.partitions;

import amc.table.BaseTableRow;

import android.view.View;

import atws.app.R;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.ui.table.ViewHolder;

/**
 * View holder of the partitioned portfolio rows: remembers the type of the row it shows and
 * passes each partitioned row to updatePartitionedPortfolioRow.
 */
public abstract class BasePartitionPortfolioRowViewHolder extends ViewHolder {
    public final View m_view;
    private PartitionedPortfolioRowType m_rowType;

    public BasePartitionPortfolioRowViewHolder(View view) {
        super(view);
        m_view = view;
    }

    /** @return type of the row last shown; null before the first update */
    public PartitionedPortfolioRowType rowType() {
        return m_rowType;
    }

    /** @return container of the wizard row contents */
    public View lookupContentContainer() {
        return m_view.findViewById(R.id.wizard_row_contents);
    }

    /** @return view spanning the screen width for rows of the type; null for none */
    public View getScreenWidthView(PartitionedPortfolioRowType rowType) {
        return null;
    }

    /** @return the view the row was shown in, or null */
    public abstract View updatePartitionedPortfolioRow(PartitionedPortfolioRow row, PartitionedPortfolioRowType rowType);

    @Override
    public void update(BaseTableRow row) {
        if (row instanceof PartitionedPortfolioRow) {
            PartitionedPortfolioRow pRow = (PartitionedPortfolioRow) row;
            m_rowType = pRow.rowType();
            updatePartitionedPortfolioRow(pRow, m_rowType);
        }
    }

    @Override
    public View getScreenWidthView(View otherView, BaseTableRow row) {
        return row instanceof PartitionedPortfolioRow ? getScreenWidthView(((PartitionedPortfolioRow) row).rowType()) : null;
    }
}
