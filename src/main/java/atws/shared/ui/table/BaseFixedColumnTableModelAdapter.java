package atws.shared.ui.table;

import amc.table.ArTableRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Fixed column table adapter showing the rows of a BaseTableModel. The model reports its changes
 * here and the adapter redraws on the UI thread; bindModel/unbindModel start and stop the model's
 * data subscription.
 *
 * @param <T> type of the rows
 */
public abstract class BaseFixedColumnTableModelAdapter<T extends BaseTableRow> extends BaseFixedColumnTableRowAdapter implements IBaseTableModelAdapter {
    public final BaseTableModel m_tableModel;
    public boolean m_bound;

    /**
     * @param tableModel      model of the rows; null to create one by createTableModel
     * @param rowLayoutId     layout of a data row
     * @param fakeRowLayoutId layout of the fake row; -1 when none
     * @param headerLayoutId  layout of the header row; -1 when none
     */
    public BaseFixedColumnTableModelAdapter(IBaseTableAdapterContext context, BaseTableModel tableModel, int rowLayoutId, int fakeRowLayoutId, int headerLayoutId, Layout layout) {
        super(context, rowLayoutId, fakeRowLayoutId, headerLayoutId, layout);
        m_tableModel = tableModel != null ? tableModel : createTableModel(this);
        if (m_tableModel != null) {
            m_tableModel.adapter(this);
        }
        updateSortedRows();
    }

    /** Creates the model when none is passed to the constructor. */
    public abstract BaseTableModel createTableModel(BaseFixedColumnTableModelAdapter adapter);

    @Override
    public BaseTableModel tableModel() {
        return m_tableModel;
    }

    /** The model's rows. */
    @Override
    public ArTableRow rows() {
        return m_tableModel == null ? super.rows() : m_tableModel.rows();
    }

    public boolean bound() {
        return m_bound;
    }

    @Override
    public void bindModel() {
        if (m_tableModel != null && !m_bound) {
            m_bound = true;
            m_tableModel.adapter(this);
            m_tableModel.subscribeData();
        }
    }

    @Override
    public void unbindModel() {
        if (m_tableModel != null && m_bound) {
            m_bound = false;
            m_tableModel.unsubscribeData();
        }
    }

    /** Rows were added or removed: reload and redraw all. */
    @Override
    public void notifyInvalidate() {
        notifyChange();
    }

    @Override
    public void notifyChange(int i) {
        if (i >= 0 && i < rows().size()) {
            notifyChange((BaseTableRow) rows().get(i));
        } else {
            notifyChange();
        }
    }

    @Override
    public void notifyChange(int[] indices) {
        if (indices == null || indices.length != 1) {
            notifyChange();
        } else {
            notifyChange(indices[0]);
        }
    }

    /** Expands or collapses the row, then runs onAnimationEnd on the UI thread. */
    @Override
    public void notifyAnimateExpand(boolean toShowDetails, int pos, Runnable onAnimationEnd) {
        notifyChange();
        if (onAnimationEnd != null) {
            runOnUiThread(onAnimationEnd);
        }
    }

    /** Redraws; the list owner scrolls to the index. */
    @Override
    public void notifyScrollTo(int index) {
        notifyChange();
    }

    /** Expands the row with the saved key again once it is back among the rows. */
    @Override
    public void fireRestoreExpandedRow(final String expandedKey, int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TableExpandLogic expandLogic = expandLogic();
                if (expandLogic != null && expandedKey != null) {
                    updateSortedRows();
                    expandLogic.forceRowUpdate(expandedKey, m_sortedRows);
                }
            }
        });
    }

    @Override
    public void fireExpandedKeyDeleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                collapseAll();
            }
        });
    }

    /** New expander data (e.g. a chart) for the expanded row: redraw. */
    @Override
    public void onExpandedRowDataUpdate(CtExpanderDataProvider expandedProvider) {
        m_expandedRowData = expandedProvider;
        notifyChange();
    }

    /** The view shown instead of the table while it has no rows (e.g. a loading text). */
    public void setEmptyView(final TextView emptyView) {
        Runnable update = () -> emptyView.setVisibility(m_sortedRows.isEmpty() ? View.VISIBLE : View.GONE);
        addExtraListener(update);
        update.run();
    }

    /** The empty text takes its colour from the list theme. */
    @Override
    public void setEmptyTextColor() {
    }

    @Override
    public boolean expandRow(int pos) {
        TableExpandLogic expandLogic = expandLogic();
        return expandLogic != null && canExpandRowNow(pos) && expandLogic.expandRow(pos, (List) m_sortedRows);
    }

    /** @param pos index in the sorted rows */
    @Override
    public boolean canExpandRowNow(int pos) {
        return pos >= 0 && pos < m_sortedRows.size() && m_sortedRows.get(pos).couldBeExpanded();
    }
}
