package atws.shared.ui.table;

import amc.table.AbstractRowsHolder;
import amc.table.BaseRowTableModel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Table model bound to a view adapter: row change events are passed to the adapter, which redraws
 * on the UI thread.
 */
public abstract class BaseTableModel extends BaseRowTableModel {
    public static final Handler s_uiHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService s_worker = Executors.newSingleThreadExecutor();

    public IBaseTableModelAdapter m_adapter;

    public BaseTableModel(IBaseTableModelAdapter adapter) {
        this(adapter, null);
    }

    public BaseTableModel(IBaseTableModelAdapter adapter, AbstractRowsHolder holder) {
        super(holder);
        m_adapter = adapter;
    }

    public IBaseTableModelAdapter adapter() {
        return m_adapter;
    }

    public void adapter(IBaseTableModelAdapter adapter) {
        m_adapter = adapter;
    }

    /** Runs the task on the UI thread: at once when called there, else posted. */
    public void runInUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            runInUIThreadQueued(task);
        }
    }

    /** Posts the task to the UI thread (the adapter's activity when bound). */
    public void runInUIThreadQueued(Runnable task) {
        IBaseTableModelAdapter adapter = m_adapter;
        Activity activity = adapter == null ? null : adapter.activity();
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            s_uiHandler.post(task);
        }
    }

    /** Runs the task on the model's worker thread, in submission order. */
    public void executeTask(Runnable task) {
        s_worker.execute(task);
    }

    /** Text shown when the table has no rows; null for the adapter's default. */
    public String noDataString() {
        return null;
    }

    @Override
    public void fireTableChanged() {
        IBaseTableModelAdapter adapter = m_adapter;
        if (adapter != null) {
            adapter.notifyChange();
        }
    }

    @Override
    public void fireRowUpdated(int row) {
        IBaseTableModelAdapter adapter = m_adapter;
        if (adapter != null) {
            adapter.notifyChange(row);
        }
    }

    @Override
    public void fireRowUpdated(int[] rows) {
        IBaseTableModelAdapter adapter = m_adapter;
        if (adapter != null) {
            adapter.notifyChange(rows);
        }
    }

    /** Rows were added or removed: the adapter reloads all rows. */
    @Override
    public void fireDataChangedEvent(int type, int count) {
        IBaseTableModelAdapter adapter = m_adapter;
        if (adapter != null) {
            adapter.notifyInvalidate();
        }
    }

    /** Removes the row at the index and tells the adapter; an index out of range does nothing. */
    public void removeItem(int index) {
        if (index >= 0 && index < rows().size()) {
            rows().remove(index);
            fireDataChangedEvent(ROWS_REMOVED, 1);
        }
    }
}
