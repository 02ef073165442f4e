package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ui.table.IExpanderDataProvider;

/**
 * Table adapter that keeps its own list of rows: the owner fills rows() and calls
 * notifyDataSetChanged (or notifyChange) to redraw.
 */
public class TableAdapter extends BaseTableAdapter<BaseTableRow> {
    private final List<BaseTableRow> m_rows = new ArrayList<>();
    private final int m_headerLayoutId;

    /**
     * @param rowLayoutId  layout of a row view
     * @param headerLayoutId layout of the column header row; 0 for a table without header
     */
    public TableAdapter(Activity activity, int rowLayoutId, int headerLayoutId, Column... columns) {
        super(activity, rowLayoutId, columns);
        m_headerLayoutId = headerLayoutId;
    }

    /** The rows, in model order; changed in place by the owner. */
    @Override
    public List<BaseTableRow> rows() {
        return m_rows;
    }

    public int headerLayoutId() {
        return m_headerLayoutId;
    }

    @Override
    public boolean showHeader() {
        return m_headerLayoutId != 0;
    }

    /** Rows changed: re-reads them and redraws on the UI thread. */
    public void notifyChange() {
        Activity activity = activity();
        if (activity != null) {
            activity.runOnUiThread(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Rows were added or removed: redraws all. */
    public void notifyInvalidate() {
        notifyChange();
    }

    /** The expanded row's part of its view, filled by the expand logic's holder (one for each view). */
    @Override
    public void showExpanderGui(BaseTableRow row, View rowView) {
        ViewHolder holder = (ViewHolder) rowView.getTag(atws.shared.R.id.expander_holder);
        if (holder == null) {
            holder = expandLogic().createExpanderViewHolder(rowView, row);
            rowView.setTag(atws.shared.R.id.expander_holder, holder);
        }
        holder.update(0, row);
    }

    /** New data for the expanded row (e.g. its chart): kept on the row whose key it has, then redrawn. */
    public void onExpandedRowDataUpdate(IExpanderDataProvider data) {
        BaseTableRow row = getExpandedRow();
        if (row != null && data.keyEquals(row.expanderSubscriptionKey())) {
            row.expanderDataProvider(data);
            notifyChange();
        }
    }

    /**
     * Expands the row at the position of the displayed rows.
     *
     * @return true when it was expanded
     */
    public boolean expandRow(int pos) {
        TableExpandLogic expandLogic = expandLogic();
        if (expandLogic != null && pos >= 0 && pos < m_sortedRows.size() && m_sortedRows.get(pos) == expandLogic.getExpandedRow(m_sortedRows)) {
            // the expanded row stays expanded (a click on it is the screen's to handle)
            return true;
        }
        boolean expanded = expandLogic != null && pos >= 0 && pos < m_sortedRows.size()
                && m_sortedRows.get(pos).couldBeExpanded() && expandLogic.expandRow(pos, (List) m_sortedRows);
        if (expanded) {
            notifyDataSetChanged();
        }
        return expanded;
    }
}
