package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.app.Activity;

import atws.activity.base.IBaseFragment;

import java.util.List;

/**
 * List adapter showing the rows of a BaseTableModel. The model reports its changes here and the
 * adapter redraws on the UI thread.
 */
public class BaseTableModelAdapter<T extends BaseTableRow> extends BaseTableAdapter<T> implements IBaseTableModelAdapter {
    public BaseTableModel m_tableModel;
    public boolean m_bound;

    public BaseTableModelAdapter(Activity activity, BaseTableModel tableModel, int rowLayoutId, Column... columns) {
        super(activity, rowLayoutId, columns);
        initModel(tableModel);
    }

    public BaseTableModelAdapter(Activity activity, BaseTableModel tableModel, int rowLayoutId, Layout layout) {
        super(activity, rowLayoutId, layout);
        initModel(tableModel);
    }

    public BaseTableModelAdapter(IBaseFragment fragment, BaseTableModel tableModel, int rowLayoutId, Column... columns) {
        super(fragment, rowLayoutId, columns);
        initModel(tableModel);
    }

    public BaseTableModelAdapter(IBaseFragment fragment, BaseTableModel tableModel, int rowLayoutId, Layout layout) {
        super(fragment, rowLayoutId, layout);
        initModel(tableModel);
    }

    private void initModel(BaseTableModel tableModel) {
        m_tableModel = tableModel != null ? tableModel : createTableModel(this);
        if (m_tableModel != null) {
            m_tableModel.adapter(this);
        }
        refreshSortedRows();
    }

    /**
     * Creates the model when none is passed to the constructor. A plain adapter has no model of
     * its own (it only relays a model's change events), so it creates none.
     */
    public BaseTableModel createTableModel(BaseTableModelAdapter adapter) {
        return null;
    }

    @Override
    public BaseTableModel tableModel() {
        return m_tableModel;
    }

    @Override
    public List<? extends T> rows() {
        BaseTableModel model = m_tableModel;
        return model == null ? new java.util.ArrayList<T>() : (List<T>) model.rows();
    }

    @Override
    public Activity activity() {
        return super.activity();
    }

    public boolean bound() {
        return m_bound;
    }

    /** Runs the task on the UI thread of the adapter's activity. */
    public void runOnUiThread(Runnable task) {
        Activity activity = activity();
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            BaseTableModel.s_uiHandler.post(task);
        }
    }

    /** Binds the model to this adapter and starts its data subscription. */
    @Override
    public void bindModel() {
        BaseTableModel model = m_tableModel;
        if (model != null && !m_bound) {
            m_bound = true;
            model.adapter(this);
            model.subscribeData();
        }
    }

    /** Stops the model's data subscription. */
    @Override
    public void unbindModel() {
        BaseTableModel model = m_tableModel;
        if (model != null && m_bound) {
            m_bound = false;
            model.unsubscribeData();
        }
    }

    @Override
    public void notifyInvalidate() {
        runOnUiThread(this::notifyDataSetInvalidated);
    }

    @Override
    public void notifyChange() {
        runOnUiThread(this::notifyDataSetChanged);
    }

    @Override
    public void notifyChange(int i) {
        notifyChange();
    }

    @Override
    public void notifyChange(int[] indices) {
        notifyChange();
    }

    @Override
    public void notifyChange(BaseTableRow row) {
        notifyChange();
    }

    /** A list view has no per-row animation: the change is applied and onAnimationEnd runs at once. */
    @Override
    public void notifyAnimateExpand(boolean toShowDetails, int pos, Runnable onAnimationEnd) {
        notifyChange();
        if (onAnimationEnd != null) {
            runOnUiThread(onAnimationEnd);
        }
    }

    /** The list is scrolled by its owner; the adapter only redraws. */
    @Override
    public void notifyScrollTo(int index) {
        notifyChange();
    }

    /** Expands the row with the saved key again once it is back in the rows. */
    @Override
    public void fireRestoreExpandedRow(final String expandedKey, int index) {
        runOnUiThread(() -> {
            TableExpandLogic expandLogic = expandLogic();
            if (expandLogic != null && expandedKey != null) {
                expandLogic.forceRowUpdate(expandedKey, m_sortedRows);
            }
        });
    }

    @Override
    public void fireExpandedKeyDeleted() {
        runOnUiThread(this::collapseAll);
    }

    /** New expander data (e.g. a chart) for the expanded row: redraw. */
    @Override
    public void onExpandedRowDataUpdate(CtExpanderDataProvider expandedProvider) {
        notifyChange();
    }

    /** The empty text takes its colour from the list; nothing to set for a plain list. */
    @Override
    public void setEmptyTextColor() {
    }

    @Override
    public boolean expandRow(int pos) {
        TableExpandLogic expandLogic = expandLogic();
        return expandLogic != null && canExpandRowNow(pos) && expandLogic.expandRow(pos, (List) m_sortedRows);
    }

    @Override
    public boolean canExpandRowNow(int pos) {
        BaseTableRow row = getItem(pos);
        return row != null && row.couldBeExpanded();
    }
}
