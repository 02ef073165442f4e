package amc.table;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Growable list of table rows.
 */
public class ArTableRow<T extends BaseTableRow> extends ArrayList<T> {

    public ArTableRow() {
    }

    public ArTableRow(int capacity) {
        super(capacity);
    }

    public ArTableRow(Collection<? extends T> rows) {
        super(rows);
    }

    /** @return the row at index */
    public T gett(int index) {
        return get(index);
    }

    public void removeAllElements() {
        clear();
    }
}
