package atws.shared.ui.table;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of a table with fixed first column(s).
 */
public class FixedColumnTableLayoutManager extends LinearLayoutManager {

    /** Maximum horizontal scroll of the scrollable columns, px; 0 for no limit. */
    public final int m_maxScroll;
    /** Number of fixed (not scrolled) columns, or the inset of the table in its section. */
    public final int m_fixedColumns;

    public FixedColumnTableLayoutManager(Context context) {
        this(context, 0, 0);
    }

    public FixedColumnTableLayoutManager(Context context, int maxScroll) {
        this(context, maxScroll, 0);
    }

    public FixedColumnTableLayoutManager(Context context, int maxScroll, int fixedColumns) {
        super(context, VERTICAL, false);
        m_maxScroll = maxScroll;
        m_fixedColumns = fixedColumns;
    }

    public int maxScroll() {
        return m_maxScroll;
    }

    public int fixedColumns() {
        return m_fixedColumns;
    }

    /** @return adapter index of the first (even partly) visible row; -1 when none */
    public int firstVisibleRow() {
        return findFirstVisibleItemPosition();
    }

    public int lastVisibleRow() {
        return findLastVisibleItemPosition();
    }
}
