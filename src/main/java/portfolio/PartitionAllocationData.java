package portfolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How a record's position is split over the partitions of the account (PartitionAllocation each);
 * the first one is the core partition.
 */
public class PartitionAllocationData {
    private final List<PartitionAllocation> m_allocations;

    public PartitionAllocationData(List<PartitionAllocation> allocations) {
        m_allocations = allocations != null ? new ArrayList<>(allocations) : Collections.emptyList();
    }

    public List<PartitionAllocation> allocations() {
        return m_allocations;
    }

    /** The allocation of the core partition; null when the position is not split. */
    public PartitionAllocation coreAllocation() {
        return m_allocations.isEmpty() ? null : m_allocations.get(0);
    }
}
