/*
 * Adapter for the related-positions table that links the table model to its section wrapper, so
 * each data change re-measures the list height. createTableModel supplies a
 * RelatedPositionsTableModel, which reads its column fields from this adapter's layout.
 * notifyChange and notifyInvalidate run the base behaviour and then the section's
 * updateTableHeight. Display sizes are reduced by the inset, and rows get a general gap of padding
 * on both sides.
 */
package atws.activity.contractdetails2;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.Layout;

/**
 * Table model adapter for the Related Positions table on the Contract Details page.
 */
public class RelatedPositionsTableModelAdapter extends BaseFixedColumnTableModelAdapter {

    public final int m_inset;
    public final RelatedPositionsSectionWrapper m_section;

    public RelatedPositionsTableModelAdapter(IBaseTableAdapterContext ctx, RelatedPositionsSectionWrapper sectionWrapper, BaseTableModel model, int rowLayoutId, int inset, Layout layout) {
        super(ctx, model, rowLayoutId, -1, R.layout.table_header_row, layout);
        m_section = sectionWrapper;
        m_inset = inset;
    }

    @Override
    public BaseTableModel createTableModel(BaseFixedColumnTableModelAdapter adapter) {
        return new RelatedPositionsTableModel(this);
    }

    public RelatedPositionsTableModel getRelatedPositionsTableModel() {
        // The cast assumes the model is the RelatedPositionsTableModel this adapter creates or was
        // given.
        return (RelatedPositionsTableModel) tableModel();
    }

    // override methods that are called on data changed to adjust table height properly
    @Override
    public void notifyChange() {
        super.notifyChange();
        updateTableHeightIfNeeded();
    }

    @Override
    public void notifyInvalidate() {
        super.notifyInvalidate();
        updateTableHeightIfNeeded();
    }

    public final void updateTableHeightIfNeeded() {
        // With no section the height is left as is.
        if (m_section != null) {
            m_section.updateTableHeight();
        }
    }

    @Override
    public int getScrollableCellContainerId() {
        return R.id.row_scrollable;
    }

    @Override
    public boolean firstRowAsHeader() {
        // No data row is treated as a header.
        return false;
    }

    @Override
    public int getRowStartPadding() {
        return L.getDimensionPixels(R.dimen.general_gap);
    }

    @Override
    public int getRowEndPadding() {
        return L.getDimensionPixels(R.dimen.general_gap);
    }

    @Override
    public int minDisplaySize() {
        // For example, a base size of 400 with an inset of 16 gives 384.
        return super.minDisplaySize() - m_inset;
    }

    @Override
    public int fullDisplaySize() {
        return super.fullDisplaySize() - m_inset;
    }
}
