/*
 * Drives an expandable FYI list. A row is expanded through the inherited table logic, and each
 * expanded row also carries an FyiRowState that can be toggled in place. saveExpandedRow writes
 * the id and state of the last expanded row into FyiListTableModel. restoreExpandedRow reads them
 * back after notifyDataSetChanged or notifyDataSetInvalidated, so the selection survives a data
 * refresh. The restore runs on the first notification that sees rows, then stays off until
 * cleanup() sets m_lastRowsCount back to 0. Requests from outside the list come in through
 * expandRowByOrigin.
 */
package atws.shared.fyi;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import java.util.List;

import utils.S;

public abstract class BaseFyiTableModelAdapter extends BaseTableModelAdapter {

    /**
     * Row count seen by the last restore. Any value above 0 blocks restoreExpandedRow, and only
     * cleanup() sets it back to 0.
     */
    public int m_lastRowsCount = 0;
    public final BaseFyiListLogic m_fyiLogic;
    public volatile boolean m_expandLatestUnreadFyi;
    /**
     * Set through expandRowCallback and run after restoreExpandedRow has found the saved row; when
     * null, nothing is run.
     */
    public Runnable m_restoreExpandRowCallback;

    /**
     * Source of a request to expand a row.
     */
    public enum Origin {
        ON_RESUME_NOTIFICATION, ROW_CLICK, USER_REQUESTED_DISCLAIMER
    }

    public BaseFyiTableModelAdapter(Activity activity, BaseFyiListLogic fyiLogic, int subscriptionId, BaseFyiTableColumn column, BaseTableModel tableModel) {
        super(activity, tableModel, subscriptionId, column);
        m_fyiLogic = fyiLogic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rv = super.getView(position, convertView, parent);

        // Views are recycled, so the listener is set again on every bind. setOnClickListener
        // replaces the old listener, so the captured position always matches the row now shown.
        View details = rv.findViewById(R.id.fyi_expand_details);
        details.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                expandRow(position);
            }
        });

        return rv;
    }

    /**
     * Narrows the row to FyiTableRow and hands it to the typed overload; a row of another type
     * throws ClassCastException.
     */
    @Override
    public void showExpanderGui(BaseTableRow row, View rv) {
        showExpanderGui((FyiTableRow) row, rv);
    }

    public void showExpanderGui(FyiTableRow row, View rv) {
    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new FyiExpandLogic();
    }

    @Override
    public BaseTableModel createTableModel(BaseTableModelAdapter adapter) {
        return new FyiListTableModel(this);
    }

    /**
     * Expand logic whose expander views are BaseFyiViewHolder instances bound to the FYI logic's
     * subscription. Its change notifications go to the outer adapter.
     */
    public class FyiExpandLogic extends TableExpandLogic {

        @Override
        public ViewHolder createExpanderViewHolder(View parent, BaseTableRow row) {
            return createExpanderViewHolder(parent, (FyiTableRow) row);
        }

        public ViewHolder createExpanderViewHolder(View parent, FyiTableRow row) {
            return new BaseFyiTableColumn.BaseFyiViewHolder(parent, m_fyiLogic.subscription());
        }

        @Override
        public ViewHolder createExpanderViewHolder(View rv, int row) {
            return new BaseFyiTableColumn.BaseFyiViewHolder(rv, m_fyiLogic.subscription());
        }

        @Override
        public IExpandedRowSubscription expandedRowSubscription() {
            return new ExpandedRowSubscription();
        }

        @Override
        public void notifyChange() {
            BaseFyiTableModelAdapter.this.notifyChange();
        }

        /**
         * When the base call returns false, the state of the row that getExpandedRow reports is
         * toggled. In either case the row at index row is then saved, so if that same row was just
         * toggled, its new state is the one stored.
         */
        @Override
        public boolean expandRow(int row, List visibleRows) {
            boolean rv = super.expandRow(row, visibleRows);
            if (!rv) {
                switchStateInRow(visibleRows);
            }
            saveExpandedRow(((FyiTableRow) visibleRows.get(row)));
            return rv;
        }
    }

    // toggles the state of the expanded row and remembers it
    public void switchStateInRow(final List visibleRows) {
        FyiTableRow expandedRow = (FyiTableRow) getExpandedRow(visibleRows);
        if (expandedRow != null) {
            expandedRow.switchRowState();
            saveExpandedRow(expandedRow);
            notifyChange();
        }
    }

    /**
     * Subscription with a fixed key, the name of FyiRowState.OPENED. The Object overloads cast to
     * String and delegate to String overloads that take no action here, so a non-String key or
     * param throws ClassCastException.
     */
    public static class ExpandedRowSubscription implements IExpandedRowSubscription {
        public ExpandedRowSubscription() {
        }

        @Override
        public String key() {
            return FyiTableRow.FyiRowState.OPENED.name();
        }

        @Override
        public void subscribe(Object key, Object param) {
            subscribe((String) key, (String) param);
        }

        public void subscribe(String key, String param) {
        }

        @Override
        public void forceUpdate(Object param) {
            forceUpdate((String) param);
        }

        public void forceUpdate(String param) {
        }

        @Override
        public void unsubscribe(Object key, boolean runCallback) {
            unsubscribe((String) key, runCallback);
        }

        public void unsubscribe(String key, boolean runCallback) {
        }

        @Override
        public String rowToParam(BaseTableRow row) {
            return null;
        }

        @Override
        public String strToKey(String cookie) {
            return null;
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        restoreExpandedRow();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        restoreExpandedRow();
    }

    /**
     * Linear search over the sorted rows by data-record id; returns the first match, or null when
     * no row carries that id.
     */
    public FyiTableRow getRowById(String id) {
        List<FyiTableRow> rows = getSortedRows();
        for (FyiTableRow row : rows) {
            if (row.dataRecord().id().equals(id)) {
                return row;
            }
        }

        return null;
    }

    /**
     * Same search as getRowById but returns the index in getSortedRows, or -1 when the id is
     * absent; that index is what expandRow takes.
     */
    public int getPositionByRowId(String id) {
        List<FyiTableRow> rows = getSortedRows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).dataRecord().id().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * ROW_CLICK expands the row at the id's current sorted position. USER_REQUESTED_DISCLAIMER
     * only announces a change. ON_RESUME_NOTIFICATION writes the id with state OPENED into the
     * table model, which is the same pair restoreExpandedRow reads.
     */
    public void expandRowByOrigin(BaseFyiTableModelAdapter.Origin origin, String fyiId) {
        switch (origin) {
            case ROW_CLICK:
                int rowPosition = getPositionByRowId(fyiId);
                expandRow(rowPosition);
                break;
            case USER_REQUESTED_DISCLAIMER:
                notifyChange();
                break;
            case ON_RESUME_NOTIFICATION:
                S.log("FyiListLogic: requested to expand FYI with ID=" + fyiId);
                FyiListTableModel tableModel = ((FyiListTableModel) tableModel());
                tableModel.expandedRowKey(fyiId);
                tableModel.expandedRowState(FyiTableRow.FyiRowState.OPENED);
                notifyChange();
                break;
        }
    }

    private void restoreExpandedRow() {
        // the saved row is restored once; later calls are skipped until cleanup() resets the counter
        if (m_lastRowsCount > 0) {
            return;
        }

        List<FyiTableRow> visibleRows = getSortedRows();
        int visibleRowsSize = visibleRows.size();

        // With no rows the counter stays 0, so a later notification that brings rows can still
        // restore.
        if (visibleRowsSize > 0) {
            FyiListTableModel tableModel = (FyiListTableModel) tableModel();
            int expandedRowIdx = -1;
            String expandedFyiId = tableModel.expandedRowKey();
            FyiTableRow.FyiRowState rowState = tableModel.expandedRowState();
            if (BaseUtils.isNotNull(expandedFyiId)) {
                for (int i = 0; i < visibleRowsSize; i++) {
                    FyiTableRow visibleRow = (visibleRows.get(i));
                    if (BaseUtils.equals(visibleRow.id(), expandedFyiId)) {
                        expandedRowIdx = i;
                        break;
                    }
                }
            }
            // The counter is set as soon as rows exist, even when the saved id is not among them.
            // For example, 5 rows without the saved id disarm the restore until cleanup(). With 5
            // rows and the id at index 2, index 2 is expanded, its state is flipped if it differs
            // from the saved one, and the callback runs.
            m_lastRowsCount = visibleRowsSize;
            if (-1 < expandedRowIdx) {
                // the table keeps the expanded row across a refresh; expanding it again would collapse it
                if (expandedRow() != visibleRows.get(expandedRowIdx)) {
                    expandRow(expandedRowIdx);
                }
                FyiTableRow expandedRow = ((FyiTableRow) expandedRow());
                if (expandedRow.rowState() != rowState) switchStateInRow(visibleRows);
                if (m_restoreExpandRowCallback != null) m_restoreExpandRowCallback.run();
            }
        }
    }

    /**
     * Stores the row's id and current state in the table model; the row must be non-null.
     */
    public void saveExpandedRow(FyiTableRow rowTmp) {
        FyiTableRow row = rowTmp;
        FyiListTableModel tableModel = (FyiListTableModel) tableModel();
        tableModel.expandedRowKey(row.id());
        tableModel.expandedRowState(row.rowState());
    }

    /**
     * Re-arms restoreExpandedRow for the next data-set notification.
     */
    public void cleanup() {
        m_lastRowsCount = 0;
    }

    public void expandLatestUnreadFyi(boolean flag) {
        m_expandLatestUnreadFyi = flag;
    }

    public boolean expandLatestUnreadFyi() {
        return m_expandLatestUnreadFyi;
    }

    public void expandRowCallback(Runnable callback) {
        m_restoreExpandRowCallback = callback;
    }
}
