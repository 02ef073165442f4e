package utils;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists for the core code, so that the app can choose how sorting is done (see
 * ICoreSettings.collectionSorter()).
 */
public interface ICollectionSorter {
    /**
     * Sorts the list in place in the order the comparator gives.
     */
    <T> void sort(List<T> list, Comparator<? super T> comparator);
}
