package atws.shared.ui.table;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of a table with fixed first column(s).
 */
public class FixedColumnTableLayoutManager extends LinearLayoutManager {

    public FixedColumnTableLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /** @return adapter index of the first (even partly) visible row; -1 when none */
    public int firstVisibleRow() {
        return findFirstVisibleItemPosition();
    }

    public int lastVisibleRow() {
        return findLastVisibleItemPosition();
    }
}
