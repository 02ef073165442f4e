package atws.shared.activity.partitions;

/** Kinds of rows of the partitioned portfolio. */
public enum PartitionedPortfolioRowType {
    SECTION, SUBSECTION, POSITION, CASH_HEADER_ROW, CASH, PIE, WIZARD
}
