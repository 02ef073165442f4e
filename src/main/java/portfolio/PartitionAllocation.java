package portfolio;

/**
 * The share of a position held in one partition of the account: the partition (its id and the
 * account it belongs to) and the position size held there, as the server formats it.
 */
public class PartitionAllocation {
    private final String m_id;
    private final String m_account;
    private final String m_pos;

    public PartitionAllocation(String id, String account, String pos) {
        m_id = id;
        m_account = account;
        m_pos = pos;
    }

    /** Id of the partition. */
    public String id() {
        return m_id;
    }

    /** Account of the partition (orders for this allocation go to it). */
    public String account() {
        return m_account;
    }

    /** Position held in the partition, formatted. */
    public String pos() {
        return m_pos;
    }

    @Override
    public String toString() {
        return "PartitionAllocation[id=" + m_id + ", account=" + m_account + ", pos=" + m_pos + "]";
    }
}
