package atws.shared.ui.table;

import amc.table.ArTableRow;
import amc.table.BaseTableRow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.ui.table.sort.SortingModel;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ui.table.IExpanderDataProvider;


/**
 * RecyclerView adapter of a table with fixed (addition) columns on the start side and scrollable
 * (selected) columns after them. Item positions: an optional header row first (firstRowAsHeader),
 * then the rows in sort order, then an optional footer. Each row view is filled by one
 * ViewHolder per column of the row's layout, grouped in a FixedColumnViewHolder (fixed columns)
 * and a ScrollableColumnsViewHolder (scrollable columns).
 */
public abstract class BaseFixedColumnTableRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IBaseTableAdapter {
    /** View types; subclasses add their own (cash rows, sections...). */
    public static final int HEADER_ROW_TYPE = 0;
    public static final int FAKE_ROW_TYPE = 1;
    public static final int ROW_TYPE = 3;
    public static final int EXPANDABLE_ROW_TYPE = 4;
    public static final int FOOTER_TYPE = 5;

    /** Timing of notifyChange calls (whole call) and of their UI part, for the performance log. */
    public static final CallStat s_notifyChangeStat = new CallStat();
    public static final CallStat s_notifyChangeUiStat = new CallStat();
    /** Row updates that came for rows not on the screen. */
    public static volatile long s_invisibleRowUpdate;

    public final IBaseTableAdapterContext m_context;
    public final LayoutInflater m_inflater;
    public final int m_rowLayoutId;
    public final int m_fakeRowLayoutId;
    public final int m_headerLayoutId;
    public Layout m_layout;
    public final ArTableRow m_rows = new ArTableRow();
    public List<BaseTableRow> m_sortedRows = new ArrayList<>();
    public SortingModel m_sortModel;
    public TableExpandLogic m_expandLogic;
    public final List<Runnable> m_extraListeners = new CopyOnWriteArrayList<>();
    /** The expanded row's latest expander data; a row rebuilt since gets it when drawn. */
    public IExpanderDataProvider m_expandedRowData;
    /** Counts the display orders taken; a worker sort shows its result only if it is still the latest. */
    private final AtomicInteger m_sortGeneration = new AtomicInteger();
    /** The list the adapter is attached to; its holders are rebuilt when the columns change. */
    private RecyclerView m_recyclerView;

    /**
     * @param context         host of the table
     * @param rowLayoutId     layout of a data row
     * @param fakeRowLayoutId layout of the fake (auxiliary) row; -1 or 0 when the table has none
     * @param headerLayoutId  layout of the header row; -1 or 0 when the table has none
     * @param layout          columns of the table
     */
    public BaseFixedColumnTableRowAdapter(IBaseTableAdapterContext context, int rowLayoutId, int fakeRowLayoutId, int headerLayoutId, Layout layout) {
        m_context = context;
        Activity activity = context.activity();
        m_inflater = activity != null ? LayoutInflater.from(activity) : null;
        m_rowLayoutId = rowLayoutId;
        m_fakeRowLayoutId = fakeRowLayoutId;
        m_headerLayoutId = headerLayoutId;
        m_layout = layout;
        m_expandLogic = initExpandLogic();
        // Made here, so subclasses that only set the sorting up (initializeSorting) find the model.
        m_sortModel = createSortModel(activity);
    }

    public static void resetStat() {
        s_notifyChangeStat.reset();
        s_notifyChangeUiStat.reset();
        s_invisibleRowUpdate = 0;
    }

    /** @return id of the container the scrollable cells of a row are in */
    public abstract int getScrollableCellContainerId();

    public IBaseTableAdapterContext context() {
        return m_context;
    }

    public IBaseTableAdapterContext getContext() {
        return m_context;
    }

    public Activity activity() {
        return m_context.activity();
    }

    public Layout layout() {
        return m_layout;
    }

    public void layout(Layout layout) {
        m_layout = layout;
        RecyclerView recyclerView = m_recyclerView;
        if (recyclerView != null) {
            // holders built for the old columns are dropped; new ones are made with the new columns
            recyclerView.setAdapter(this);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        m_recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (m_recyclerView == recyclerView) {
            m_recyclerView = null;
        }
    }

    /** The rows in model order; subclasses fill and change this list. */
    public ArTableRow rows() {
        return m_rows;
    }

    // ------------------------------------------------------------------ sorting and expansion

    /** Sorting model; null for tables that are not sortable. */
    public SortingModel createSortModel(Context context) {
        return null;
    }

    public void initializeSorting() {
        m_sortModel = createSortModel(activity());
    }

    public SortingModel sortModel() {
        return m_sortModel;
    }

    /** Expansion logic; null for tables whose rows don't expand. */
    public TableExpandLogic initExpandLogic() {
        return null;
    }

    public TableExpandLogic expandLogic() {
        return m_expandLogic;
    }

    /**
     * Rows in display order: the rows sorted by the sorting model's column and direction when one
     * is set, else the model order.
     */
    public List<BaseTableRow> getSortedRows() {
        return SortingModel.sortRows(m_sortModel, new ArrayList<BaseTableRow>(rows()));
    }

    /** Re-reads the display order from the rows and re-finds the expanded row. */
    public void updateSortedRows() {
        m_sortGeneration.incrementAndGet();
        m_sortedRows = getSortedRows();
        TableExpandLogic expandLogic = m_expandLogic;
        if (expandLogic != null) {
            expandLogic.setLocationFromRows(m_sortedRows);
        }
    }

    public List<BaseTableRow> sortedRows() {
        return m_sortedRows;
    }

    /**
     * Sorts the rows by the sorting model off the UI thread (large tables), then shows the
     * result on the UI thread.
     */
    public void sortRowsInWorkerAndNotifyInUI() {
        final List<BaseTableRow> rows = new ArrayList<BaseTableRow>(rows());
        final SortingModel sorting = m_sortModel;
        final int generation = m_sortGeneration.incrementAndGet();
        new Thread(() -> {
            final List<BaseTableRow> sorted = SortingModel.sortRows(sorting, rows);
            runOnUiThread(() -> {
                if (m_sortGeneration.get() != generation) {
                    return;
                }
                m_sortedRows = sorted;
                TableExpandLogic expandLogic = m_expandLogic;
                if (expandLogic != null) {
                    expandLogic.setLocationFromRows(m_sortedRows);
                }
                notifyDataSetChanged();
            });
        }, "TableSort").start();
    }

    /** @return the expanded row, or null */
    public BaseTableRow getExpandedRow(List rows) {
        return m_expandLogic == null ? null : m_expandLogic.getExpandedRow(rows);
    }

    /** Collapses the expanded row and redraws. */
    public void collapseAll() {
        if (m_expandLogic != null) {
            m_expandLogic.collapse(m_sortedRows);
            notifyChange();
        }
    }

    /**
     * Sorts by the column: toggle advances the sorting model's click cycle (a header tap has advanced
     * it already and gives its direction), otherwise sortAsc sets the direction (null keeps ascending).
     *
     * @return true when the rows were re-sorted
     */
    @Override
    public boolean onSort(Column column, Boolean sortAsc, boolean multiSort, boolean toggle) {
        SortingModel sorting = m_sortModel;
        if (sorting == null || column == null || !column.sortable()) {
            return false;
        }
        if (toggle) {
            if (sortAsc == null) {
                sorting.onSort(column);
            }
        } else {
            sorting.sort(column, sortAsc == null || sortAsc);
            adjustHeaders();
        }
        notifyChange();
        return true;
    }

    /** Redraws the header row (its sort marks). */
    @Override
    public void adjustHeaders() {
        // The sorting may change on the model's worker thread; the table is redrawn on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (firstRowAsHeader() && getItemCount() > 0) {
                    notifyItemChanged(0);
                }
            }
        });
    }

    /** The fake row is the auxiliary row drawn with the fake row layout. */
    @Override
    public boolean isFakeRow(BaseTableRow tableRow) {
        return tableRow != null && tableRow.auxiliary() && m_fakeRowLayoutId > 0;
    }

    // ------------------------------------------------------------------ positions and view types

    /** Whether the first item is the header row. */
    public boolean firstRowAsHeader() {
        return m_headerLayoutId > 0;
    }

    public int headerRowsCount() {
        return firstRowAsHeader() ? 1 : 0;
    }

    /** Whether the footer item follows the rows. */
    public boolean showFooterSections(int numberOfRows) {
        return false;
    }

    @Override
    public int getItemCount() {
        int rows = m_sortedRows.size();
        return headerRowsCount() + rows + (showFooterSections(rows) ? 1 : 0);
    }

    /** @return row index (in sorted rows) of the adapter position; -1 for header and footer */
    public int rowIndex(int position) {
        int index = position - headerRowsCount();
        return index >= 0 && index < m_sortedRows.size() ? index : -1;
    }

    /** @return adapter position of the row index */
    public int adapterPosition(int rowIndex) {
        return rowIndex + headerRowsCount();
    }

    /** @return the row at the adapter position, null for header and footer */
    public BaseTableRow getRowItem(int position) {
        int index = rowIndex(position);
        return index < 0 ? null : m_sortedRows.get(index);
    }

    /** @return the footer view type of the item, or null when the item is not a footer */
    public Integer getFooterViewType(int itemPosition, int itemCount, int numberOfRows) {
        return showFooterSections(numberOfRows) && itemPosition == itemCount - 1 ? FOOTER_TYPE : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (firstRowAsHeader() && position == 0) {
            return HEADER_ROW_TYPE;
        }
        Integer footerType = getFooterViewType(position, getItemCount(), m_sortedRows.size());
        if (footerType != null) {
            return footerType;
        }
        BaseTableRow row = getRowItem(position);
        if (isFakeRow(row)) {
            return FAKE_ROW_TYPE;
        }
        return row == null ? ROW_TYPE : getRowItemViewType(row);
    }

    /** View type of a data row: rows that can expand differ from the others. */
    public int getRowItemViewType(BaseTableRow row) {
        return m_expandLogic != null && row.couldBeExpanded() ? EXPANDABLE_ROW_TYPE : ROW_TYPE;
    }

    @Override
    public long getItemId(int position) {
        BaseTableRow row = getRowItem(position);
        return row == null ? -1 - position : System.identityHashCode(row);
    }

    /** Columns of rows of the view type; by default the table layout. */
    public Layout getRowLayout(int viewType) {
        return m_layout;
    }

    // ------------------------------------------------------------------ view holders

    public View inflateRowView(int layoutId, ViewGroup parent) {
        LayoutInflater inflater = m_inflater != null ? m_inflater : LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.Nullable ViewGroup parent, int viewType) {
        if (viewType == HEADER_ROW_TYPE) {
            return createHeaderViewHolder(m_layout, inflateRowView(m_headerLayoutId, parent), m_headerLayoutId);
        }
        if (viewType == FAKE_ROW_TYPE) {
            return new FakeRowViewHolder(inflateRowView(m_fakeRowLayoutId, parent));
        }
        if (viewType == FOOTER_TYPE) {
            return createFooterViewHolder(parent, viewType);
        }
        return getRowViewHolder(inflateRowView(m_rowLayoutId, parent), getRowLayout(viewType), viewType);
    }

    /** Footer of the table: an empty item closing the list. */
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View footer = new View(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new FakeRowViewHolder(footer);
    }

    /** Holder of a data row: holders of the fixed columns and of the scrollable columns. */
    public RecyclerView.ViewHolder getRowViewHolder(View rowView, Layout layout, int viewType) {
        FixedColumnViewHolder fixed = getFixedViewHolder(rowView, createLayoutViewHolders(true, rowView, layout, viewType), true);
        ScrollableColumnsViewHolder scrollable = new ScrollableColumnsViewHolder(createLayoutViewHolders(false, rowView, layout, viewType));
        return new FixedColumnRowViewHolder(rowView, fixed, scrollable);
    }

    public FixedColumnViewHolder getFixedViewHolder(View rowView, List holders, boolean needPaintDivider) {
        return new FixedColumnViewHolder(rowView, holders, needPaintDivider);
    }

    /**
     * Creates the column holders of a row: for the fixed part the addition and aod columns, for the
     * scrollable part the selected columns. A column with its own cell layout gets the cell
     * inflated into the scrollable cell container.
     */
    public List createLayoutViewHolders(boolean fixedColumn, View rowView, Layout layout, int viewType) {
        List<ViewHolder> holders = new ArrayList<>();
        if (layout == null) {
            return holders;
        }
        if (fixedColumn) {
            int index = 0;
            for (Column column : layout.additionColumns()) {
                View cellParent = rowView;
                // A fixed column whose cell the row layout lacks gets its cell layout at the row's start.
                if (column.cellLayoutId() > 0 && rowView instanceof ViewGroup && rowView.findViewById(column.resourceId()) == null) {
                    cellParent = inflateRowView(column.cellLayoutId(), (ViewGroup) rowView);
                    ((ViewGroup) rowView).addView(cellParent, index++);
                }
                addHolder(holders, column.createViewHolder(cellParent), rowView, viewType);
            }
            for (Column column : layout.aodColumns()) {
                addHolder(holders, column.createViewHolder(rowView), rowView, viewType);
            }
            return holders;
        }
        View container = rowView.findViewById(getScrollableCellContainerId());
        for (Column column : layout.selectedColumns()) {
            View cellParent = rowView;
            if (column.cellLayoutId() > 0 && container instanceof ViewGroup) {
                View cell = inflateRowView(column.cellLayoutId(), (ViewGroup) container);
                ((ViewGroup) container).addView(cell);
                cellParent = cell;
            } else if (column.resourceId() > 0 && container instanceof ViewGroup && rowView.findViewById(column.resourceId()) == null) {
                // A column with neither a cell layout nor a cell in the row gets a plain text cell.
                FixedColumnTextView cell = new FixedColumnTextView(container.getContext());
                cell.setId(column.resourceId());
                ((ViewGroup) container).addView(cell);
            }
            addHolder(holders, column.createViewHolder(cellParent), rowView, viewType);
        }
        return holders;
    }

    private void addHolder(List<ViewHolder> holders, ViewHolder holder, View rowView, int viewType) {
        if (holder != null) {
            setupScreenWidthView(rowView, viewType, holder);
            holders.add(holder);
        }
    }

    /** A holder which measures its width on the screen gets the full display width at least. */
    public void setupScreenWidthView(View rowView, int viewType, ViewHolder holder) {
        View widthView = holder.getScreenWidthView(rowView, viewType);
        if (widthView != null) {
            widthView.setMinimumWidth(fullDisplaySize());
        }
    }

    public HeaderViewHolder createHeaderViewHolder(Layout layout, View view, int layoutResourceItemId) {
        return createHeaderRowViewHolder(view, layout, layoutResourceItemId);
    }

    public HeaderViewHolder createHeaderRowViewHolder(View view, Layout layout, int headerType) {
        return new HeaderViewHolder(view, layout, headerType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(position);
        } else if (holder instanceof FixedColumnRowViewHolder) {
            BaseTableRow row = getRowItem(position);
            if (row != null) {
                ((FixedColumnRowViewHolder) holder).setupView(row, position);
            }
        }
    }

    // ------------------------------------------------------------------ child rows, sizes

    /** Layout of the scrollable part of a child (leg) row; 0 when child rows have none. */
    public int getChildRowScrollableLayout() {
        return 0;
    }

    /** Layout of the fixed part of a child (leg) row; 0 when child rows have none. */
    public int getChildRowFixedLayout() {
        return 0;
    }

    /** Click on a child (leg) row; tables without child rows ignore it. */
    public void onChildRowClick(BaseTableRow row) {
    }

    public int getRowStartPadding() {
        return 0;
    }

    public int getRowEndPadding() {
        return 0;
    }

    /** Smallest width of the screen, px: the table width in portrait. */
    public int minDisplaySize() {
        Resources res = Resources.getSystem();
        return Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
    }

    /** Width of the screen now, px. */
    public int fullDisplaySize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    // ------------------------------------------------------------------ changes

    /** @return sorted index of the first row the criteria accepts, -1 when none */
    public int indexOf(ICriteria criteria) {
        for (int i = 0; i < m_sortedRows.size(); i++) {
            if (criteria.accept(m_sortedRows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Re-sorts the rows and redraws the table on the UI thread; then runs the extra listeners. */
    public void notifyChange() {
        final long start = System.nanoTime();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long uiStart = System.nanoTime();
                updateSortedRows();
                notifyDataSetChanged();
                for (Runnable listener : m_extraListeners) {
                    listener.run();
                }
                s_notifyChangeUiStat.add(System.nanoTime() - uiStart);
            }
        });
        s_notifyChangeStat.add(System.nanoTime() - start);
    }

    /** Redraws the one row (the whole table when the row is not shown). */
    public void notifyChange(final BaseTableRow row) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = m_sortedRows.indexOf(row);
                if (index < 0) {
                    s_invisibleRowUpdate++;
                    updateSortedRows();
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(adapterPosition(index));
                }
            }
        });
    }

    /** Runs the task on the UI thread of the host; at once when there is no host activity. */
    public void runOnUiThread(Runnable task) {
        if (!m_context.runOnUiThread(task)) {
            task.run();
        }
    }

    /** Listeners run after each table change (e.g. to show the empty state). */
    public void addExtraListener(Runnable listener) {
        if (listener != null && !m_extraListeners.contains(listener)) {
            m_extraListeners.add(listener);
        }
    }

    public void removeExtraListener(Runnable listener) {
        m_extraListeners.remove(listener);
    }

    // ------------------------------------------------------------------ holders

    /** Listener of clicks on a row of the table. */
    public interface RowClickListener {
        void onRowClick(int row, RecyclerView.Adapter adapter);
    }

    /** Holder of an item drawn by its layout alone (fake row, footer). */
    public static class FakeRowViewHolder extends RecyclerView.ViewHolder {
        public FakeRowViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Column holders of the fixed part of a row. */
    public static class FixedColumnViewHolder {
        public final View m_view;
        public final List<ViewHolder> m_holders = new ArrayList<>();

        public FixedColumnViewHolder(View view, List holders, boolean needPaintDivider) {
            m_view = view;
            if (holders != null) {
                for (Object holder : holders) {
                    m_holders.add((ViewHolder) holder);
                }
            }
            if (view instanceof FixedColumnRowLayout) {
                ((FixedColumnRowLayout) view).needPaintDivider(needPaintDivider);
            }
        }

        public List<ViewHolder> holders() {
            return m_holders;
        }

        public void update(int position, BaseTableRow row) {
            for (ViewHolder holder : m_holders) {
                holder.update(position, row);
            }
        }
    }

    /** Column holders of the scrollable part of a row. */
    public static class ScrollableColumnsViewHolder {
        public final List<ViewHolder> m_holders = new ArrayList<>();

        public ScrollableColumnsViewHolder(List holders) {
            if (holders != null) {
                for (Object holder : holders) {
                    m_holders.add((ViewHolder) holder);
                }
            }
        }

        public List<ViewHolder> holders() {
            return m_holders;
        }

        public void update(int position, BaseTableRow row) {
            for (ViewHolder holder : m_holders) {
                holder.update(position, row);
            }
        }
    }

    /** Holder of a data row: its fixed and scrollable parts. */
    public class FixedColumnRowViewHolder extends RecyclerView.ViewHolder {
        public final FixedColumnViewHolder m_fixedPart;
        public final ScrollableColumnsViewHolder m_scrollablePart;
        public View m_expanderView;
        public ViewHolder m_expanderHolder;

        public FixedColumnRowViewHolder(View view, FixedColumnViewHolder fixedPart, ScrollableColumnsViewHolder scrollablePart) {
            super(view);
            m_fixedPart = fixedPart;
            m_scrollablePart = scrollablePart;
        }

        public FixedColumnViewHolder fixedPart() {
            return m_fixedPart;
        }

        public ScrollableColumnsViewHolder scrollablePart() {
            return m_scrollablePart;
        }

        /** Fills the row's cells from the row, with the table's row paddings and selection. */
        public void setupView(BaseTableRow item, int position) {
            itemView.setPaddingRelative(getRowStartPadding(), itemView.getPaddingTop(), getRowEndPadding(), itemView.getPaddingBottom());
            itemView.setSelected(item.selected());
            if (m_fixedPart != null) {
                m_fixedPart.update(position, item);
            }
            if (m_scrollablePart != null) {
                m_scrollablePart.update(position, item);
            }
            // the expanded row shows its expander: the expand logic's holder over the expander layout, added to the row once
            if (item.expanded() && m_expandLogic != null && m_expanderView == null && itemView instanceof ViewGroup) {
                m_expanderView = inflateRowView(atws.shared.R.layout.table_row_expander, (ViewGroup) itemView);
                ((ViewGroup) itemView).addView(m_expanderView);
                m_expanderHolder = m_expandLogic.createExpanderViewHolder(m_expanderView, getItemViewType());
            }
            IExpanderDataProvider data = m_expandedRowData;
            if (item.expanded() && data != null && BaseUtils.equals(data.keyString(), item.expanderSubscriptionKeyString())) {
                item.expanderDataProvider(data);
            }
            if (m_expanderView != null) {
                m_expanderView.setVisibility(item.expanded() && m_expanderHolder != null ? View.VISIBLE : View.GONE);
                if (item.expanded() && m_expanderHolder != null) {
                    m_expanderHolder.update(position, item);
                }
            }
        }
    }

    /** Header row: the titles of the layout's columns; a click on a sortable title sorts by it. */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final Layout m_headerLayout;
        public final int m_headerType;

        public HeaderViewHolder(View view, Layout layout, int headerType) {
            super(view);
            m_headerLayout = layout;
            m_headerType = headerType;
        }

        public Layout headerLayout() {
            return m_headerLayout;
        }

        /** Sets the header cells up: titles, alignment and sort clicks; a cell two columns name keeps the first one's. */
        public void bind(int position) {
            if (m_headerLayout == null) {
                return;
            }
            View container = itemView.findViewById(getScrollableCellContainerId());
            java.util.Set<View> named = new java.util.HashSet<>();
            for (final Column column : m_headerLayout.columns()) {
                View cell = column.resourceId() > 0 ? itemView.findViewById(column.resourceId()) : null;
                if (cell != null && !named.add(cell)) {
                    continue;
                }
                if (cell == null && column.resourceId() > 0 && container instanceof ViewGroup) {
                    // a title the header layout has no cell for gets a plain text cell
                    cell = new TextView(itemView.getContext());
                    cell.setId(column.resourceId());
                    ((ViewGroup) container).addView(cell);
                }
                if (cell instanceof TextView) {
                    column.setupHeader((TextView) cell);
                }
                if (cell != null && column.sortable()) {
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the tap toggles the sorting model; its direction reaches adapters that sort themselves (the portfolio)
                            SortingModel sorting = m_sortModel;
                            if (sorting != null) {
                                sorting.onSort(column);
                            }
                            onSort(column, sorting != null ? sorting.sign() == 1 : null, false, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Header row with a banner above the titles (e.g. a notice on the table's data), shown while
     * showBannerContainer() says so.
     */
    public class HeaderExViewHolder extends HeaderViewHolder {
        public HeaderExViewHolder(View view, Layout layout, int headerType) {
            super(view, layout, headerType);
        }

        public boolean showBannerContainer() {
            return false;
        }

        /** The user closed the banner. */
        public void onCloseHeaderBanner() {
        }

        public String getBannerText() {
            return null;
        }

        /** Position of the header row in the list; told on each bind. */
        public void headerRowPosition(int position) {
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            headerRowPosition(position);
            View banner = itemView.findViewById(atws.shared.R.id.header_banner_container);
            if (banner != null) {
                boolean show = showBannerContainer();
                banner.setVisibility(show ? View.VISIBLE : View.GONE);
                View text = banner.findViewById(atws.shared.R.id.header_banner_text);
                if (show && text instanceof TextView) {
                    ((TextView) text).setText(getBannerText());
                }
                View close = banner.findViewById(atws.shared.R.id.header_banner_close);
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCloseHeaderBanner();
                            notifyItemChanged(getBindingAdapterPosition());
                        }
                    });
                }
            }
        }
    }

    /** Count and total time of calls, for the performance log. */
    public static class CallStat {
        public long m_count;
        public long m_totalNanos;

        public synchronized void add(long nanos) {
            m_count++;
            m_totalNanos += nanos;
        }

        public synchronized void reset() {
            m_count = 0;
            m_totalNanos = 0;
        }

        public synchronized String log() {
            long avgMicros = m_count == 0 ? 0 : m_totalNanos / m_count / 1000;
            return "count=" + m_count + " total=" + m_totalNanos / 1000000 + "ms avg=" + avgMicros + "us";
        }
    }
}
