/*
 * Sorting hooks for composite columns: switching the sort field, resetting it and reporting
 * whether it is sorted.
 */
package atws.shared.ui.table;

public interface ICompositeColumn {

    void changeSortField();

    boolean isCompositeSortingSupported();

    void resetSort();

    boolean notSorted();
}
