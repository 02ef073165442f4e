package utils;

/**
 * An order (or order row) that can take part in the sorting of an order list.
 */
public interface ISortableOrder {
}
