package atws.shared.ui.table.sort;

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

    public SortingModel(Context context, IBaseTableAdapter adapter) {
        m_context = context;
        m_adapter = adapter;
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
        return true;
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

    public void sort(Column column, boolean ascending) {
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
}
