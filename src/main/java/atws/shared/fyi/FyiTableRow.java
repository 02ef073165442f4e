package atws.shared.fyi;

import amc.table.BaseTableRow;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import fyi.FyiDataRecord;

/**
 * One FYI notification in the list. Besides being expanded, an FYI row is opened (its details
 * shown) or closed; expanding a row opens it and marks the notification read.
 */
public class FyiTableRow extends BaseTableRow {

    /** Whether the row shows its details. */
    public enum FyiRowState {
        OPENED, CLOSED;

        public boolean isOpened() {
            return this == OPENED;
        }

        public FyiRowState switchState() {
            return this == OPENED ? CLOSED : OPENED;
        }
    }

    private final FyiDataRecord m_dataRecord;
    private FyiRowState m_rowState = FyiRowState.CLOSED;

    public FyiTableRow(FyiDataRecord dataRecord) {
        m_dataRecord = dataRecord;
    }

    public FyiDataRecord dataRecord() {
        return m_dataRecord;
    }

    public String id() {
        return m_dataRecord.id();
    }

    public FyiRowState rowState() {
        return m_rowState;
    }

    public void rowState(FyiRowState state) {
        m_rowState = state;
    }

    /** Opened rows close, closed rows open. */
    public void switchRowState() {
        m_rowState = m_rowState.switchState();
    }

    /** Expanding opens the row and marks the notification read; collapsing closes it. */
    @Override
    public void expanded(boolean expanded) {
        super.expanded(expanded);
        m_rowState = expanded ? FyiRowState.OPENED : FyiRowState.CLOSED;
        if (expanded) {
            m_dataRecord.read(true);
        }
    }

    /** The expansion is tracked by the notification id. */
    @Override
    public Object expanderSubscriptionKey() {
        return id();
    }

    /** True when the notification was published today (local time). */
    public boolean isToday() {
        Calendar published = Calendar.getInstance();
        published.setTimeInMillis(m_dataRecord.publishTime());
        Calendar now = Calendar.getInstance();
        return published.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            && published.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Publish time of day, in the short local format (e.g. "14:05"). */
    public String displayPublishTime() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(m_dataRecord.publishTime()));
    }

    /** Publish date, in the medium local format (e.g. "Dec 17, 2026"). */
    public String displayPublishDate() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(m_dataRecord.publishTime()));
    }

    @Override
    public String toString() {
        return "FyiTableRow[" + m_dataRecord + ", " + m_rowState + "]";
    }
}
