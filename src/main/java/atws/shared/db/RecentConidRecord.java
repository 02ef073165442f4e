package atws.shared.db;

/**
 * One row of a recent-contracts table: its id (the table's key), the contract's conidex and when
 * it was last used (ms).
 */
public class RecentConidRecord {
    private final String m_id;
    private final String m_conidex;
    private final long m_timestamp;

    public RecentConidRecord(String id, String conidex, long timestamp) {
        m_id = id;
        m_conidex = conidex;
        m_timestamp = timestamp;
    }

    /** The value of the table's id column. */
    public String id() {
        return m_id;
    }

    public String conidex() {
        return m_conidex;
    }

    public long timestamp() {
        return m_timestamp;
    }

    @Override
    public String toString() {
        return "RecentConidRecord[id=" + id() + ", conidex=" + m_conidex + ", timestamp=" + m_timestamp + "]";
    }
}
