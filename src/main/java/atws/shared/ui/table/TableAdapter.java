package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Expands the row at the position of the displayed rows.
     *
     * @return true when it was expanded
     */
    public boolean expandRow(int pos) {
        TableExpandLogic expandLogic = expandLogic();
        boolean expanded = expandLogic != null && pos >= 0 && pos < m_sortedRows.size()
                && m_sortedRows.get(pos).couldBeExpanded() && expandLogic.expandRow(pos, (List) m_sortedRows);
        if (expanded) {
            notifyDataSetChanged();
        }
        return expanded;
    }
}
