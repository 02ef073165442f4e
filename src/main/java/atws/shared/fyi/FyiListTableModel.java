/*
 * Rows come from one path: subscribeData sets the subscribed flag and asks the FYIManager for the
 * list, and the reply is handed to the UI thread, where setRecords replaces the rows only while
 * the model is still subscribed. setRecords sorts the records, copies locally kept state from the
 * old row with the same id, then swaps the rows and moves the list out of the loading state. An
 * error reply also ends loading, showing the no-notifications text. The empty status picks the
 * text shown for an empty list. The expanded row key and state are only stored here for callers to
 * set and read.
 */
package atws.shared.fyi;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.interfaces.IClient;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableModelAdapter;

import amc.table.ListState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fyi.FYIManager;
import fyi.FyiDataRecord;

/**
 * Rows of the FYI list: the user's notifications, newest first, asked from the session's
 * FYIManager while subscribed. Remembers which row was expanded (by notification id) and whether
 * it was opened, so the list can expand it again after the rows are reloaded.
 */
public class FyiListTableModel extends BaseTableModel {

    /** What the empty list says. */
    public enum EmptyStatus {
        LOADING, NO_NOTIFICATIONS
    }

    /**
     * Starts as LOADING, so an empty list reads as loading until the first reply or error arrives.
     */
    private EmptyStatus m_emptyStatus = EmptyStatus.LOADING;
    private String m_expandedRowKey;
    private FyiTableRow.FyiRowState m_expandedRowState = FyiTableRow.FyiRowState.CLOSED;
    /**
     * Volatile because it is written by subscribe and unsubscribe and read in the runnable posted
     * for a reply; a reply that arrives after unsubscribeData is dropped.
     */
    private volatile boolean m_subscribed;

    public FyiListTableModel() {
        this(null);
    }

    public FyiListTableModel(IBaseTableModelAdapter adapter) {
        super(adapter);
    }

    public EmptyStatus emptyStatus() {
        return m_emptyStatus;
    }

    public void setEmptyStatus(EmptyStatus status) {
        m_emptyStatus = status;
        // LOADING always maps to the loading list state whatever the rows; otherwise the row count
        // decides, e.g. NO_NOTIFICATIONS with 0 rows gives EMPTY and with 3 rows gives LOADED.
        listState(status == EmptyStatus.LOADING ? ListState.LOADING : (getSize() == 0 ? ListState.EMPTY : ListState.LOADED), noDataString());
    }

    @Override
    public String noDataString() {
        return m_emptyStatus == EmptyStatus.LOADING
            ? L.getString(R.string.LOADING)
            : L.getString(R.string.NO_NOTIFICATIONS);
    }

    public String expandedRowKey() {
        return m_expandedRowKey;
    }

    public void expandedRowKey(String key) {
        m_expandedRowKey = key;
    }

    public FyiTableRow.FyiRowState expandedRowState() {
        return m_expandedRowState;
    }

    public void expandedRowState(FyiTableRow.FyiRowState state) {
        m_expandedRowState = state;
    }

    /** Asks the server for the notifications; the rows are replaced when they arrive. */
    @Override
    public void subscribeData() {
        // Set before the request so that a reply arriving at any time finds it true;
        // unsubscribeData only clears it, it does not cancel the request.
        m_subscribed = true;
        IClient client = SharedFactory.getClient();
        FYIManager fyiManager = client != null ? client.fyiManager() : null;
        // Without a manager nothing is requested and the empty status is left as it is, so a fresh
        // model keeps showing the loading text.
        if (fyiManager == null) {
            logger().warning("subscribeData: no FYI manager");
            return;
        }
        fyiManager.requestFyiList(new FYIManager.IFyiListCallback() {
            @Override
            public void process(final List<FyiDataRecord> records) {
                // The callback may come on another thread; the rows are changed only on the UI
                // thread.
                runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_subscribed) {
                            setRecords(records);
                        }
                    }
                });
            }

            @Override
            public void error(String errorText) {
                logger().err(errorText);
                runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error path does not check m_subscribed; it ends loading so the list
                        // shows the no-notifications text.
                        setEmptyStatus(EmptyStatus.NO_NOTIFICATIONS);
                        fireTableChanged();
                    }
                });
            }
        });
    }

    @Override
    public void unsubscribeData() {
        m_subscribed = false;
    }

    /** Replaces the rows by the records, newest first; the read and fetched data of known ids is kept. */
    public void setRecords(List<FyiDataRecord> records) {
        // Sorting a copy leaves the caller's list in its own order.
        List<FyiDataRecord> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<FyiDataRecord>() {
            @Override
            public int compare(FyiDataRecord a, FyiDataRecord b) {
                // Arguments swapped for newest first: publish times 100 and 200 sort as 200, 100;
                // Collections.sort is stable, so equal times keep their arrival order.
                return Long.compare(b.publishTime(), a.publishTime());
            }
        });
        List<FyiTableRow> newRows = new ArrayList<>();
        for (FyiDataRecord record : sorted) {
            FyiTableRow old = rowById(record.id());
            if (old != null) {
                FyiDataRecord known = old.dataRecord();
                // Read is OR-ed, so a notification read locally stays bold-free even if the server
                // still reports it unread; the disclaimer state, its text and the extended HTML
                // are taken from the old record so fetched data survives a reload.
                record.read(record.read() || known.read());
                record.disclaimerRead(known.disclaimerRead());
                record.disclaimerMessage(known.disclaimerMessage());
                record.extendedHtml(known.extendedHtml());
            }
            newRows.add(new FyiTableRow(record));
        }
        // The old rows are cleared only now, because rowById above searches them.
        rows().clear();
        rows().addAll(newRows);
        // Set directly rather than through setEmptyStatus, since the next line sets the list state
        // itself.
        m_emptyStatus = EmptyStatus.NO_NOTIFICATIONS;
        listState(newRows.isEmpty() ? ListState.EMPTY : ListState.LOADED, noDataString());
        fireDataChangedEvent(ROWS_CHANGED, newRows.size());
    }

    /** The row of the notification with the id, or null. */
    public FyiTableRow rowById(String id) {
        for (Object row : rows()) {
            // Non-FYI rows are skipped; with duplicate ids the first match wins, and a row whose
            // id is null would throw here.
            if (row instanceof FyiTableRow && ((FyiTableRow) row).id().equals(id)) {
                return (FyiTableRow) row;
            }
        }
        return null;
    }
}
