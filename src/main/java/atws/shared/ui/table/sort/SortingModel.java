package atws.shared.ui.table.sort;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.shared.ui.table.Column;
import atws.shared.ui.table.IBaseTableAdapter;
import atws.shared.ui.table.IMktDataColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import utils.ISortableOrder;

/**
 * Sorting state of a table: the sort column and direction. Clicking the sort column again turns
 * ascending into descending, then (when allowed) into no sorting.
 */
public class SortingModel {
    public final Context m_context;
    public final IBaseTableAdapter m_adapter;
    public Column m_sortColumn;
    /** 1 ascending, -1 descending */
    public int m_sign = 1;
    /** Sorted by the absolute value of the column. */
    public boolean m_absolute;
    /** The rows come sorted from their source (set by init; a header tap has the source sort anew): they are shown in the given order. */
    public boolean m_sortedBySource;

    public final boolean m_allowNoSort;

    public SortingModel(Context context, IBaseTableAdapter adapter) {
        this(context, adapter, true);
    }

    /**
     * @param allowNoSort whether a third click on the sort column removes the sorting
     */
    public SortingModel(Context context, IBaseTableAdapter adapter, boolean allowNoSort) {
        m_context = context;
        m_adapter = adapter;
        m_allowNoSort = allowNoSort;
    }

    public Column sortColumn() {
        return m_sortColumn;
    }

    public int sign() {
        return m_sign;
    }

    public boolean isSorted() {
        return m_sortColumn != null;
    }

    /** Whether a third click on the sort column removes the sorting. */
    public boolean allowNoSort() {
        return m_allowNoSort;
    }

    public void onSort(Column column) {
        if (column != m_sortColumn) {
            m_sortColumn = column;
            m_sign = 1;
        } else if (m_sign == 1) {
            m_sign = -1;
        } else if (allowNoSort()) {
            m_sortColumn = null;
            m_sign = 1;
        } else {
            m_sign = 1;
        }
        if (m_adapter != null) {
            m_adapter.adjustHeaders();
        }
    }

    /**
     * Sets the sorting the data source already applies (e.g. the stored portfolio sorting the
     * server sorts by), without sorting anew.
     */
    public void init(Column column, boolean ascending, boolean absolute) {
        m_sortColumn = column;
        m_sign = ascending ? 1 : -1;
        m_absolute = absolute;
        m_sortedBySource = true;
    }

    public boolean absolute() {
        return m_absolute;
    }

    /** The rows came in a new order (the sorting changed): the header marks are drawn again. */
    public void sortingChanged() {
        if (m_adapter != null) {
            m_adapter.adjustHeaders();
        }
    }

    public void sort(Column column, boolean ascending) {
        m_sortedBySource = false;
        m_sortColumn = column;
        m_sign = ascending ? 1 : -1;
    }

    /** @return market data fields whose change may reorder the rows: those of the sort column */
    public Set<Integer> requiredTags() {
        Set<Integer> tags = new LinkedHashSet<>();
        if (m_sortColumn instanceof IMktDataColumn) {
            Integer[] fields = ((IMktDataColumn) m_sortColumn).getMktDataField();
            if (fields != null) {
                tags.addAll(Arrays.asList(fields));
            }
        }
        return tags;
    }

    /**
     * Sorts the orders by the sort column's value, in the current direction. Without a sort
     * column (or for orders that are not table rows) the incoming order is kept.
     */
    public List<ISortableOrder> sort(List<? extends ISortableOrder> orders) {
        final Column column = m_sortColumn;
        if (column == null) {
            return new ArrayList<>(orders);
        }
        final Sorter sorter = column.sorter() != null ? column.sorter() : Sorter.STRING_SORTER;
        final int sign = m_sign;
        return safeSort(new ArrayList<ISortableOrder>(orders), new Comparator<ISortableOrder>() {
            @Override
            public int compare(ISortableOrder o1, ISortableOrder o2) {
                return sign * sorter.compare(valueForSort(column, o1), valueForSort(column, o2));
            }
        });
    }

    private static Object valueForSort(Column column, ISortableOrder order) {
        return order instanceof BaseTableRow ? column.getValueForSort((BaseTableRow) order) : null;
    }

    /**
     * Sorts a copy of the rows; a comparator breaking its contract leaves the order unchanged
     * instead of failing.
     */
    public static <T> List<T> safeSort(List<T> rows, Comparator<? super T> comparator) {
        List<T> copy = new ArrayList<>(rows);
        try {
            Collections.sort(copy, comparator);
        } catch (IllegalArgumentException e) {
            return new ArrayList<>(rows);
        }
        return copy;
    }

    /**
     * The rows in display order: by the sort column (order rows through sort(List)), or as given
     * when nothing is sorted.
     */
    public static List<BaseTableRow> sortRows(SortingModel sorting, List<BaseTableRow> rows) {
        if (sorting == null || !sorting.isSorted() || sorting.m_sortedBySource || rows.isEmpty()) {
            return rows;
        }
        boolean orders = true;
        for (BaseTableRow row : rows) {
            orders &= row instanceof ISortableOrder;
        }
        if (orders) {
            List<ISortableOrder> sortable = new ArrayList<>();
            for (BaseTableRow row : rows) {
                sortable.add((ISortableOrder) row);
            }
            List<BaseTableRow> sorted = new ArrayList<>();
            for (ISortableOrder order : sorting.sort(sortable)) {
                sorted.add((BaseTableRow) order);
            }
            return sorted;
        }
        final Column column = sorting.sortColumn();
        final Sorter sorter = column.sorter() != null ? column.sorter() : Sorter.STRING_SORTER;
        final int sign = sorting.sign();
        return safeSort(rows, new Comparator<BaseTableRow>() {
            @Override
            public int compare(BaseTableRow r1, BaseTableRow r2) {
                return sign * sorter.compare(column.getValueForSort(r1), column.getValueForSort(r2));
            }
        });
    }

    /**
     * Compares two rows by the sort column's value (its sorter, else by text) in the given
     * direction; 0 when nothing is sorted.
     *
     * @param sign 1 ascending, -1 descending
     */
    public int compareRows(int sign, BaseTableRow r1, BaseTableRow r2) {
        Column column = m_sortColumn;
        if (column == null) {
            return 0;
        }
        Sorter sorter = column.sorter() != null ? column.sorter() : Sorter.STRING_SORTER;
        return sign * sorter.compare(column.getValueForSort(r1), column.getValueForSort(r2));
    }
}
