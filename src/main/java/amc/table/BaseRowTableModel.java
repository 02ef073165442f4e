package amc.table;

import com.connection.util.ILog;

import utils.NamedLogger;

/**
 * Platform independent part of a table model: the rows (held by an AbstractRowsHolder), the list
 * state and the change events fired to the view side.
 */
public abstract class BaseRowTableModel {
    /** fireDataChangedEvent types */
    public static final int ROWS_ADDED = 1;
    public static final int ROWS_REMOVED = 2;
    public static final int ROWS_CHANGED = 3;

    public final AbstractRowsHolder m_rowsHolder;
    public ListState m_listState = ListState.LOADING;
    public String m_listStateMessage;
    public ILog m_logger;

    public BaseRowTableModel() {
        this(null);
    }

    /** A null holder is replaced by a plain one. */
    public BaseRowTableModel(AbstractRowsHolder holder) {
        m_rowsHolder = holder != null ? holder : new AbstractRowsHolder() {};
    }

    public AbstractRowsHolder rowsHolder() {
        return m_rowsHolder;
    }

    public ArTableRow rows() {
        return m_rowsHolder.rows();
    }

    public int getSize() {
        return rows().size();
    }

    public ListState listState() {
        return m_listState;
    }

    public void listState(ListState state) {
        m_listState = state;
    }

    /** Sets the state with the message shown for it (e.g. "Loading..."); null for none. */
    public void listState(ListState state, String message) {
        m_listState = state;
        m_listStateMessage = message;
    }

    public String listStateMessage() {
        return m_listStateMessage;
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }

    public abstract void subscribeData();

    public void unsubscribeData() {
    }

    /** The whole table changed. */
    public abstract void fireTableChanged();

    /** One row's values changed. */
    public abstract void fireRowUpdated(int row);

    /** Several rows' values changed. */
    public abstract void fireRowUpdated(int[] rows);

    /**
     * Rows were added, removed or changed.
     *
     * @param type ROWS_ADDED, ROWS_REMOVED or ROWS_CHANGED
     * @param count number of rows concerned
     */
    public void fireDataChangedEvent(int type, int count) {
        fireTableChanged();
    }

    /** The data of the given rows changed. */
    public void fireDataChangedEvent(int[] rows) {
        fireRowUpdated(rows);
    }

    @Override
    public String toString() {
        return loggerName() + "[rows=" + getSize() + ", state=" + m_listState + "]";
    }
}
