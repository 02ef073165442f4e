package utils;

/**
 * Filter predicate over objects of type T; the same contract as the table filter predicate, under
 * the name the non-table code imports.
 */
public interface ICriteria<T> extends atws.shared.ui.table.ICriteria<T> {
}
