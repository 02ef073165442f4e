package atws.shared.activity.partitions;

/**
 * A section or partition that a tap expands or collapses: its row index and whether it opens. The
 * logic keeps it until the rows that follow from it are in the model.
 */
public class PartitionedPortfolioRowsAnimation {
    private final int m_rowIndex;
    private final boolean m_expand;

    public PartitionedPortfolioRowsAnimation(int rowIndex, boolean expand) {
        m_rowIndex = rowIndex;
        m_expand = expand;
    }

    public int rowIndex() { return m_rowIndex; }

    public boolean expand() { return m_expand; }
}
