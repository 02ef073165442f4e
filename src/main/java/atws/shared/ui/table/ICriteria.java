package atws.shared.ui.table;

/**
 * Filter predicate. The argument type depends on the caller, so implementations must check it.
 */
public interface ICriteria<T> {

    /**
     * @param recOrTableData data object (pos index/record/PhAvgCostContainer etc.)
     * @return true if object should be accepted, false if not
     */
    boolean accept( T recOrTableData );
}
