package utils;

/**
 * Filter predicate over objects of type T.
 */
public interface ICriteria<T> {

    /**
     * @return true when the object is accepted.
     */
    boolean accept(T t);
}
