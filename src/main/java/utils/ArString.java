/*
 * Wraps ArrayList<String> with index-based get, set and array conversion; setElementAt takes the
 * value before the index.
 */
package utils;

import java.util.ArrayList;

/**
 * List of strings with index-based helpers.
 */
public class ArString extends ArrayList<String> {

    public String getString(int index) {
        return get(index);
    }

    public String[] toStrArray() {
        return toArray(new String[0]);
    }

    public void setElementAt(String value, int index) {
        set(index, value);
    }
}
