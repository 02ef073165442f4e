package utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sorter used unless another one is set: Collections.sort, which is stable (equal elements
 * keep their order).
 */
public class DefaultSorter implements ICollectionSorter {
    @Override
    public <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }
}
