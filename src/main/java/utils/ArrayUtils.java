package utils;

import atws.shared.ui.table.ICriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups and filters over lists with a criteria.
 */
public class ArrayUtils {

    /** @return the items the criteria accepts, in list order (a new list; empty for null) */
    public static <T> List<T> filter(List<T> list, ICriteria<? super T> criteria) {
        List<T> res = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (criteria.accept(item)) {
                    res.add(item);
                }
            }
        }
        return res;
    }

    /** @return index of the first item the criteria accepts, -1 when none (or null list) */
    public static <T> int indexOf(List<T> list, ICriteria<? super T> criteria) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (criteria.accept(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** @return index of the first item the criteria accepts, -1 when none (or null array) */
    public static <T> int indexOf(T[] array, ICriteria<? super T> criteria) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (criteria.accept(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
