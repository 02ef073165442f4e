package utils;

/**
 * Test applied to items when searching.
 */
public interface ICriteria<T> {
    boolean accept(T item);
}
