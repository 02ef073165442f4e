package atws.shared.ui.table;

import amc.table.ArTableRow;
import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import atws.activity.base.IBaseFragment;
import atws.shared.ui.table.sort.SortingModel;

import java.util.ArrayList;
import java.util.List;


/**
 * List adapter of a table: each row view is inflated from the row layout and filled by one view
 * holder per column. Rows are shown in the order of the sorting model; one row at a time may be
 * expanded (see TableExpandLogic).
 *
 * @param <T> type of the rows
 */
public abstract class BaseTableAdapter<T extends BaseTableRow> extends BaseAdapter implements IBaseTableAdapter {
    public final Activity m_activity;
    public final int m_rowLayoutId;
    public final List<Column> m_columns = new ArrayList<>();
    public Layout m_layout;
    public SortingModel m_sortingModel;
    public TableExpandLogic m_expandLogic;
    public List<BaseTableRow> m_sortedRows = new ArrayList<>();

    public final IBaseTableAdapterContext m_adapterContext;

    public BaseTableAdapter(Activity activity, int rowLayoutId, Column... columns) {
        this(new IBaseTableAdapterContext.ActivityBaseTableAdapterContext(activity), rowLayoutId, columns);
    }

    public BaseTableAdapter(IBaseFragment fragment, int rowLayoutId, Column... columns) {
        this(new IBaseTableAdapterContext.FragmentBaseTableAdapterContext(fragment), rowLayoutId, columns);
    }

    public BaseTableAdapter(IBaseFragment fragment, int rowLayoutId, Layout layout) {
        this(new IBaseTableAdapterContext.FragmentBaseTableAdapterContext(fragment), rowLayoutId, layout);
    }

    public BaseTableAdapter(Activity activity, int rowLayoutId, Layout layout) {
        this(new IBaseTableAdapterContext.ActivityBaseTableAdapterContext(activity), rowLayoutId, layout);
    }

    public BaseTableAdapter(IBaseTableAdapterContext context, int rowLayoutId, Layout layout) {
        this(context, rowLayoutId);
        m_layout = layout;
        if (layout != null) {
            m_columns.addAll(layout.columns());
        }
    }

    /**
     * @param context host of the table (activity or fragment); the activity is read from it when
     *                needed, so a fragment's table works once the fragment is attached
     */
    public BaseTableAdapter(IBaseTableAdapterContext context, int rowLayoutId, Column... columns) {
        m_adapterContext = context;
        m_activity = context.activity();
        m_rowLayoutId = rowLayoutId;
        for (Column column : columns) {
            if (column != null) {
                m_columns.add(column);
            }
        }
        m_expandLogic = initExpandLogic();
    }

    /** @return the rows in model order */
    public abstract List<? extends T> rows();

    /** Activity of the host; for a fragment the one it is attached to now (null when detached). */
    public Activity activity() {
        Activity activity = m_adapterContext.activity();
        return activity != null ? activity : m_activity;
    }

    public IBaseTableAdapterContext adapterContext() {
        return m_adapterContext;
    }

    public List<Column> columns() {
        return m_columns;
    }

    public Layout layout() {
        return m_layout;
    }

    /** Sorting model; null for tables that are not sortable. */
    public SortingModel createSortModel(android.content.Context context) {
        return null;
    }

    public void initializeSorting() {
        m_sortingModel = createSortModel(activity());
    }

    public SortingModel sortingModel() {
        return m_sortingModel;
    }

    /** Expansion logic; null for tables whose rows don't expand. */
    public TableExpandLogic initExpandLogic() {
        return null;
    }

    public TableExpandLogic expandLogic() {
        return m_expandLogic;
    }

    /**
     * Rows in display order: sorted by the sorting model's column and direction when one is set
     * (order rows through SortingModel.sort), else the model order.
     */
    public List<BaseTableRow> getSortedRows() {
        return SortingModel.sortRows(m_sortingModel, new ArrayList<BaseTableRow>(rows()));
    }

    /** Re-reads the display order from the model; called before the list redraws. */
    public void refreshSortedRows() {
        m_sortedRows = getSortedRows();
        TableExpandLogic expandLogic = m_expandLogic;
        if (expandLogic != null) {
            expandLogic.setLocationFromRows(m_sortedRows);
        }
    }

    /** Displayed rows, in display order. */
    public ArTableRow<BaseTableRow> getRowsForDisplay() {
        return new ArTableRow<>(m_sortedRows);
    }

    /** All rows of the model in sort order, before any display filtering. */
    public List<BaseTableRow> getNonFilteredSortedRows() {
        return getSortedRows();
    }

    /** Re-sorts the rows now and redraws. */
    public void sortRowsForcedAndNotify() {
        notifyDataSetChanged();
    }

    /** @return the expanded displayed row, or null */
    public BaseTableRow expandedRow() {
        return getExpandedRow(m_sortedRows);
    }

    @Override
    public int getCount() {
        return m_sortedRows.size();
    }

    @Override
    public BaseTableRow getItem(int position) {
        return position >= 0 && position < m_sortedRows.size() ? m_sortedRows.get(position) : null;
    }

    public BaseTableRow getRowItem(int position) {
        return getItem(position);
    }

    @Override
    public long getItemId(int position) {
        BaseTableRow row = getItem(position);
        return row == null ? position : System.identityHashCode(row);
    }

    @Override
    public int getItemViewType(int position) {
        BaseTableRow row = getItem(position);
        return row == null ? 0 : getItemViewType(row);
    }

    public int getItemViewType(BaseTableRow row) {
        return 0;
    }

    /** Columns of the row; by default the adapter's columns. */
    public Layout getRowLayout(BaseTableRow row) {
        return m_layout;
    }

    /** Layout resource of the row view. */
    public int getRowResourceId(BaseTableRow row) {
        return m_rowLayoutId;
    }

    public List<Column> getRowColumns(BaseTableRow row) {
        Layout layout = getRowLayout(row);
        return layout != null && layout != m_layout ? layout.columns() : m_columns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseTableRow row = getItem(position);
        View view = convertView;
        RowHolders holders = view == null ? null : (RowHolders) view.getTag(atws.shared.R.id.table_row_holders);
        if (holders == null || holders.m_viewType != getItemViewType(position)) {
            view = LayoutInflater.from(parent.getContext()).inflate(getRowResourceId(row), parent, false);
            holders = new RowHolders(getItemViewType(position));
            // the row's cells, or the row itself when it has no cell container
            View cells = view.findViewById(atws.shared.R.id.cell_container);
            View container = cells != null ? cells : view;
            java.util.Set<Integer> claimed = new java.util.HashSet<>();
            for (Column column : getRowColumns(row)) {
                View cellParent = view;
                // a column whose cell the row layout lacks, or an earlier column already took, gets its own cell in the row's cells
                int cellId = column.cellResourceId() > 0 ? column.cellResourceId() : column.resourceId();
                boolean taken = !claimed.add(cellId);
                if (container instanceof ViewGroup && cellId > 0 && (taken || view.findViewById(cellId) == null)) {
                    if (column.cellLayoutId() > 0) {
                        cellParent = LayoutInflater.from(parent.getContext()).inflate(column.cellLayoutId(), (ViewGroup) container, false);
                        ((ViewGroup) container).addView(cellParent);
                    } else {
                        // a column with neither a cell layout nor a cell of its own gets a plain text cell
                        FixedColumnTextView cell = new FixedColumnTextView(parent.getContext());
                        cell.setId(cellId);
                        if (taken) {
                            cellParent = new android.widget.FrameLayout(parent.getContext());
                            ((ViewGroup) cellParent).addView(cell);
                            cell = null;
                        }
                        ((ViewGroup) container).addView(cell != null ? cell : cellParent);
                    }
                }
                holders.m_holders.add(column.createViewHolder(cellParent));
            }
            view.setTag(atws.shared.R.id.table_row_holders, holders);
        }
        for (int i = 0; i < holders.m_holders.size(); i++) {
            ViewHolder holder = holders.m_holders.get(i);
            if (holder != null && row != null) {
                holder.update(position, row);
            }
        }
        if (row != null && row.expanded() && m_expandLogic != null) {
            showExpanderGui(row, view);
        }
        return view;
    }

    /** Fills the expanded part of the row view; rows of tables without an expander show nothing. */
    public void showExpanderGui(BaseTableRow row, View rowView) {
    }

    /** @return the expanded displayed row, or null */
    public BaseTableRow getExpandedRow() {
        return expandedRow();
    }

    /** @return the expanded row among the rows, or null */
    public BaseTableRow getExpandedRow(List rows) {
        return m_expandLogic == null ? null : m_expandLogic.getExpandedRow(rows);
    }

    /** Collapses the expanded row. */
    public void collapseAll() {
        if (m_expandLogic != null) {
            m_expandLogic.collapse(m_sortedRows);
            notifyDataSetChanged();
        }
    }

    /** @return position of the first displayed row the criteria accepts, -1 when none */
    public int indexOf(ICriteria criteria) {
        for (int i = 0; i < m_sortedRows.size(); i++) {
            if (criteria.accept(m_sortedRows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the table shows its column header above the rows; tables of cards show none. */
    public boolean showHeader() {
        return true;
    }

    /** Whether an empty table shows the small empty view. */
    public boolean useCompactEmptyView() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshSortedRows();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        refreshSortedRows();
        super.notifyDataSetInvalidated();
    }

    // IBaseTableAdapter

    @Override
    public void adjustHeaders() {
    }

    @Override
    public boolean isFakeRow(BaseTableRow tableRow) {
        return false;
    }

    /**
     * Sorts by the column: toggle advances the sorting model's click cycle, otherwise sortAsc sets
     * the direction (null keeps ascending).
     *
     * @return true when the rows were re-sorted
     */
    @Override
    public boolean onSort(Column column, Boolean sortAsc, boolean multiSort, boolean toggle) {
        SortingModel sorting = m_sortingModel;
        if (sorting == null || column == null || !column.sortable()) {
            return false;
        }
        if (toggle) {
            sorting.onSort(column);
        } else {
            sorting.sort(column, sortAsc == null || sortAsc);
            adjustHeaders();
        }
        notifyDataSetChanged();
        return true;
    }

    /** Column view holders of one row view. */
    public static class RowHolders {
        public final int m_viewType;
        public final List<ViewHolder> m_holders = new ArrayList<>();

        public RowHolders(int viewType) {
            m_viewType = viewType;
        }
    }

    // Sorting kept for the session per table key (the adapter class when no key is given):
    // {column idForSorting, "1" ascending or "-1" descending}.
    public static final java.util.Map<String, String[]> s_savedSortings = new java.util.concurrent.ConcurrentHashMap<>();

    public String sortingStorageKey(String key) {
        return key != null ? key : getClass().getName();
    }

    /**
     * Remembers the sorting chosen by the user (the column and direction) under the key (null:
     * this table's class), for initialSort. A table that is no longer sorted forgets it.
     *
     * @param ascending the direction; null takes the sorting model's current one
     */
    public void saveSorting(String key, String columnId, Boolean ascending) {
        SortingModel sorting = m_sortingModel;
        String storageKey = sortingStorageKey(key);
        if (sorting == null || !sorting.isSorted() || columnId == null) {
            s_savedSortings.remove(storageKey);
            return;
        }
        boolean asc = ascending != null ? ascending : sorting.sign() == 1;
        s_savedSortings.put(storageKey, new String[]{columnId, asc ? "1" : "-1"});
    }

    /**
     * Sets the sorting to the one saved under the key (null: this table's class) by saveSorting;
     * without a saved sorting (or when its column is not in the table) the rows are not sorted.
     * Creates the sorting model when there is none yet.
     */
    public void initialSort(String key) {
        if (m_sortingModel == null) {
            initializeSorting();
        }
        SortingModel sorting = m_sortingModel;
        if (sorting == null) {
            return;
        }
        String[] saved = s_savedSortings.get(sortingStorageKey(key));
        Column column = null;
        if (saved != null) {
            for (Column c : m_columns) {
                if (c.sortable() && saved[0].equals(c.idForSorting())) {
                    column = c;
                    break;
                }
            }
        }
        if (column != null) {
            sorting.sort(column, !"-1".equals(saved[1]));
        } else {
            sorting.m_sortColumn = null;
            sorting.m_sign = 1;
        }
        adjustHeaders();
    }

    /** Whether changed rows may have to move: by default always. */
    public boolean resortNeeded() {
        return true;
    }

    /**
     * Re-reads the display order. The rows are re-sorted when forced or when resortNeeded();
     * otherwise the displayed rows keep their places: removed rows drop out and new rows follow,
     * in sort order.
     *
     * @param notify true to redraw the list now
     */
    public void updateSortedRows(boolean force, boolean notify) {
        if (force || resortNeeded()) {
            refreshSortedRows();
        } else {
            List<BaseTableRow> sorted = getSortedRows();
            java.util.Set<BaseTableRow> present = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<BaseTableRow, Boolean>());
            present.addAll(sorted);
            java.util.Set<BaseTableRow> placed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<BaseTableRow, Boolean>());
            List<BaseTableRow> result = new ArrayList<>();
            for (BaseTableRow row : m_sortedRows) {
                if (present.contains(row) && placed.add(row)) {
                    result.add(row);
                }
            }
            for (BaseTableRow row : sorted) {
                if (placed.add(row)) {
                    result.add(row);
                }
            }
            m_sortedRows = result;
            TableExpandLogic expandLogic = m_expandLogic;
            if (expandLogic != null) {
                expandLogic.setLocationFromRows(m_sortedRows);
            }
        }
        if (notify) {
            super.notifyDataSetChanged();
        }
    }
}
