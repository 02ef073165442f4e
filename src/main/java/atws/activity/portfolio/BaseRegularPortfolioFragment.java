/*
 * Drives viewport-based updates for a regular portfolio list. The scroll listener reports the
 * first visible row, shifted up by one, to onViewportPositionChanged, and viewportSynch sends the
 * same shifted row straight to the table model. scrollTo shifts the other way, moving one row
 * further down, so list positions run one ahead of portfolio rows. The visible row count comes
 * from the screen's longest side and is cached.
 */
package atws.activity.portfolio;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.Layout;
import atws.shared.util.BaseUIUtil;

public abstract class BaseRegularPortfolioFragment<BPFS extends BasePortfolioFragmentSubscription> extends BasePortfolioFragment<BPFS> {

    @Override
    public Layout getColumnLayout() {
        return BaseLayoutManager.getPortfolioLayout();
    }

    private static final int MIN_COUNT = 12;
    private int m_viewportRowsCount;

    public class ScrollListener extends RecyclerView.OnScrollListener {

        public int m_lastState;
        /**
         * Set when a scroll event arrives during a fling's settling phase, so that a single
         * deferred update is sent once the list goes idle.
         */
        public boolean m_flingBlock;

        public boolean m_blocked = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While blocked (or the fragment's scroll listener is, when paused), no updates are sent.
            // onScrollStateChanged still records the state.
            if (m_blocked || onScrollListener().m_blocked) {
                return;
            }
            // while settling after a fling, defer the viewport update until scrolling stops
            if (m_lastState == RecyclerView.SCROLL_STATE_SETTLING) {
                m_flingBlock = true;
                return;
            }

            m_flingBlock = false;
            onScroll(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The state is stored before the check so that the next onScrolled call sees whether
            // the list is still settling.
            m_lastState = newState;

            // Delivers the update that was held back during settling, once scrolling has stopped.
            if (m_flingBlock && m_lastState == RecyclerView.SCROLL_STATE_IDLE) {
                m_flingBlock = false;
                onScroll(recyclerView);
            }
        }

        private void onScroll(RecyclerView rv) {
            // Requires the RecyclerView to use a FixedColumnTableLayoutManager.
            FixedColumnTableLayoutManager lm = (FixedColumnTableLayoutManager) rv.getLayoutManager();
            int firstVisibleRow = lm.firstVisibleRow();
            onViewportPositionChanged(firstVisibleRow - 1);
        }
    }

    @Override
    public int getViewportRowsCount() {
        // The count is recomputed on each call while it is below 12, so the initial zero and any
        // small result are retried rather than cached.
        if (m_viewportRowsCount < MIN_COUNT) {
            m_viewportRowsCount = BaseUIUtil.calcPortfolioViewportRowsCount(BaseUIUtil.screenLongestSide(getContext()), true);
        }
        return m_viewportRowsCount;
    }

    @Override
    public void scrollTo(int position) {
        // Adds one to turn a portfolio row into a list position, the reverse of the minus one in
        // onScroll.
        super.scrollTo(position + 1); //scrolling one position down
    }

    @Override
    public void viewportSynch(final boolean force) {
        FixedColumnTableLayoutManager lm = (FixedColumnTableLayoutManager) getRecyclerView().getLayoutManager();
        int row = lm.firstVisibleRow() - 1; // list rows are one ahead of portfolio rows, as in onScroll
        BaseRegularPortfolioAdapter adapter = regularPortfolioAdapter();
        BaseRegularPortfolioTableModel model = adapter.regularPortfolioModel();
        model.onViewportPositionChanged(row, force);
    }

    public abstract BaseRegularPortfolioAdapter regularPortfolioAdapter();
}
