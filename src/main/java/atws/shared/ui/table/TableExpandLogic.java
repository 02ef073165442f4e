package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.activity.base.IExpandedRowSubscription;

import java.util.List;

/**
 * Expansion state of a table: at most one row is expanded at a time. The expanded row is known by
 * its expander key (BaseTableRow.expanderSubscriptionKeyString) so it survives row list rebuilds,
 * and by its last known position.
 */
public abstract class TableExpandLogic {
    public String m_expandedRowKey;
    public int m_expandedIndex = -1;

    /** @return holder of the expander part for the given row */
    public abstract ViewHolder createExpanderViewHolder(View expanderView, BaseTableRow row);

    /** @return holder of the expander part for the given expander row layout/code */
    public abstract ViewHolder createExpanderViewHolder(View expanderView, int expanderRowLayoutId);

    /** Redraws the table after the expansion changed. */
    public abstract void notifyChange();

    /**
     * Subscription of the expanded row's data (e.g. contract details); the expanded row is
     * subscribed while it is expanded. May return null when there is none at the moment.
     */
    public abstract IExpandedRowSubscription expandedRowSubscription();

    /** Redraws one row whose expansion changed; by default the whole table. */
    public void notifyRowChange(BaseTableRow row) {
        notifyChange();
    }

    /** Subscribes the expanded-row data of the row, when there is a subscription and a key. */
    public void subscribeExpanded(BaseTableRow row) {
        IExpandedRowSubscription subscription = expandedRowSubscription();
        Object key = row.expanderSubscriptionKey();
        if (subscription != null && key != null) {
            subscription.subscribe(key, row.chartParams());
        }
    }

    /** Stops the expanded-row data subscription of the row. */
    public void unsubscribeExpanded(BaseTableRow row) {
        IExpandedRowSubscription subscription = expandedRowSubscription();
        Object key = row.expanderSubscriptionKey();
        if (subscription != null && key != null) {
            subscription.unsubscribe(key, false);
        }
    }

    public String expandedRowKey() {
        return m_expandedRowKey;
    }

    public int expandedIndex() {
        return m_expandedIndex;
    }

    public boolean hasExpandedRow() {
        return m_expandedRowKey != null;
    }

    /**
     * Expands the row at position, collapsing the one expanded before.
     *
     * @return true when the row got expanded, false when it was the expanded row (it is collapsed
     * then) or the position is not a row that can expand
     */
    public boolean expandRow(int position, List<Integer> rowList) {
        // Callers pass the displayed rows (raw lists); the element type is fixed by the subclasses.
        List rows = rowList;
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof BaseTableRow)) {
            return false;
        }
        BaseTableRow row = (BaseTableRow) rows.get(position);
        BaseTableRow expanded = getExpandedRow(rows);
        if (expanded == row && row.expanded()) {
            collapse(rows);
            notifyChange();
            return false;
        }
        if (!row.couldBeExpanded()) {
            return false;
        }
        collapse(rows);
        row.expanded(true);
        m_expandedRowKey = row.expanderSubscriptionKeyString();
        m_expandedIndex = position;
        subscribeExpanded(row);
        notifyChange();
        return true;
    }

    /** Collapses the expanded row, if any, and forgets it. */
    public void collapse(List rows) {
        BaseTableRow expanded = getExpandedRow(rows);
        if (expanded != null) {
            expanded.expanded(false);
            unsubscribeExpanded(expanded);
            expanded.cleanupExpanderData();
        }
        m_expandedRowKey = null;
        m_expandedIndex = -1;
    }

    /** @return the expanded row in rows, or null */
    public BaseTableRow getExpandedRow(List rows) {
        if (m_expandedRowKey == null) {
            return null;
        }
        int index = indexOf(m_expandedRowKey, rows);
        return index < 0 ? null : (BaseTableRow) rows.get(index);
    }

    /**
     * Re-finds the expanded row's position after the rows changed; forgets the expansion when the
     * row is gone.
     */
    public void setLocationFromRows(List rows) {
        if (m_expandedRowKey == null) {
            return;
        }
        m_expandedIndex = indexOf(m_expandedRowKey, rows);
        if (m_expandedIndex < 0) {
            m_expandedRowKey = null;
        } else {
            ((BaseTableRow) rows.get(m_expandedIndex)).expanded(true);
        }
    }

    /**
     * Marks the row with the given expander key as the expanded one (e.g. when restoring a saved
     * expansion) and redraws.
     */
    public void forceRowUpdate(String key, List rows) {
        int index = indexOf(key, rows);
        if (index < 0) {
            return;
        }
        if (!key.equals(m_expandedRowKey)) {
            collapse(rows);
            subscribeExpanded((BaseTableRow) rows.get(index));
        }
        ((BaseTableRow) rows.get(index)).expanded(true);
        m_expandedRowKey = key;
        m_expandedIndex = index;
        notifyChange();
    }

    private static int indexOf(String key, List rows) {
        for (int i = 0; i < rows.size(); i++) {
            Object o = rows.get(i);
            if (o instanceof BaseTableRow && key.equals(((BaseTableRow) o).expanderSubscriptionKeyString())) {
                return i;
            }
        }
        return -1;
    }
}
