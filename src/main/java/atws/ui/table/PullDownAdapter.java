package atws.ui.table;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh over a table: a pull on the swipe layout calls onPulledDown; the header row
 * (whose position the header view holder reports) is redrawn on notifyHeaderChange.
 */
public abstract class PullDownAdapter {
    public final RecyclerView m_recyclerView;
    public final SwipeRefreshLayout m_swipeRefreshLayout;
    public int m_headerRowPosition = -1;

    public PullDownAdapter(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        m_recyclerView = recyclerView;
        m_swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::onPulledDown);
        }
    }

    /** The user pulled the table down. */
    public abstract void onPulledDown();

    /** Allows or forbids the pull. */
    public void setEnabled(boolean enabled) {
        if (m_swipeRefreshLayout != null) {
            m_swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /** Hides the refresh indicator. */
    public void close() {
        if (m_swipeRefreshLayout != null) {
            m_swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void headerRowPosition(int position) {
        m_headerRowPosition = position;
    }

    /** Redraws the header row (its banner changed); the whole table while its position is unknown. */
    public void notifyHeaderChange() {
        RecyclerView.Adapter adapter = m_recyclerView == null ? null : m_recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (m_headerRowPosition >= 0 && m_headerRowPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(m_headerRowPosition);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
