/*
 * Base fragment of the partitioned portfolio table. When the view is created it finds the
 * subscription and takes its table model. It then builds the adapter over that model and wires the
 * recycler view: taps go to onRowClick, and scrolls report the visible row range to the model. The
 * model, reached through the adapter, expands and collapses sections and partitions, and learns
 * which rows are on screen on scroll and on viewportSynch. Subclasses supply the FAQ tag and may
 * set an inset or their own adapter.
 */
package atws.activity.partitions;

import amc.table.BaseTableRow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.portfolio.BasePortfolioFragment;
import atws.activity.portfolio.BasePortfolioFragmentSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.activity.partitions.PartitionedPortfolioRowsAnimation;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.BaseUIUtil;

import org.json.JSONException;

import portfolio.Position;

/**
 * Partitioned portfolio table: a section per account with its partitions; a tap on a section or
 * partition opens or closes it, a tap on a position acts on the position. The table model lives in
 * the subscription, so a recreated view picks it up again.
 */
public abstract class BasePartitionedPortfolioFragment extends BasePortfolioFragment<PartitionedPortfolioFragmentSubscription> {

    private PartitionedPortfolioAdapter m_adapter;
    /**
     * Holds the cached value; 0 means it is not yet computed.
     */
    private int m_viewportRowsCount;

    /** Nothing to do here: the table is set up when the view is created. */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        initRecyclerView();
        BasePortfolioFragmentSubscription subscription = (BasePortfolioFragmentSubscription) locateSubscription();
        // Without a subscription the adapter gets a null model; its constructor then asks this
        // fragment to get or create a subscription.
        PartitionedPortfolioTableModel tm = subscription == null ? null : (PartitionedPortfolioTableModel) subscription.model();
        m_adapter = createPartitionedPortfolioAdapter(tm);
        OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        // Only start and end padding take the inset; top and bottom keep the layout's values.
        rv.setPaddingRelative(inset(), rv.getPaddingTop(), inset(), rv.getPaddingBottom());
        rv.setAdapter(m_adapter);
        rv.setOnRowClickListener((position, adapter) -> onRowClick(position));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the scroll listener is blocked, scroll moves are not reported to the
                // model.
                if (!onScrollListener().m_blocked) {
                    onViewportPositionChanged(((FixedColumnTableLayoutManager) recyclerView.getLayoutManager()).firstVisibleRow());
                }
            }
        });
    }

    /** A section or partition opens or closes; a position row acts on its position. */
    private void onRowClick(int adapterPosition) {
        BaseTableRow row = m_adapter.getRowItem(adapterPosition);
        if (!(row instanceof PartitionedPortfolioRow)) {
            return;
        }
        PartitionedPortfolioRow pRow = (PartitionedPortfolioRow) row;
        PartitionedPortfolioRowType type = pRow.rowType();
        // The model is given the row index the adapter maps the position to, not the adapter
        // position itself.
        int rowIndex = m_adapter.rowIndex(adapterPosition);
        if (type == PartitionedPortfolioRowType.SECTION || type == PartitionedPortfolioRowType.SUBSECTION) {
            // The animation gets the target state, the opposite of the current one, while
            // onItemClick gets the current state. For example, tapping an expanded section passes
            // false to the animation and true to onItemClick.
            boolean expanded = type == PartitionedPortfolioRowType.SECTION ? pRow.sectionData().expanded() : pRow.subSectionData().expanded();
            m_adapter.ppTableModel().onItemClick(rowIndex, pRow, new PartitionedPortfolioRowsAnimation(rowIndex, !expanded), expanded);
        } else if (pRow.position() != null && !pRow.position().isDummy()) {
            onPositionClickAction(pRow.position());
        }
    }

    @Override
    public PartitionedPortfolioFragmentSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // Only a PartitionedPortfolioTableModel as the first argument is passed on; any other
        // argument, or none, gives the subscription a null model.
        return new PartitionedPortfolioFragmentSubscription(args != null && args.length > 0 && args[0] instanceof PartitionedPortfolioTableModel
                ? (PartitionedPortfolioTableModel) args[0] : null, key);
    }

    public PartitionedPortfolioFragmentAdapter createPartitionedPortfolioAdapter(PartitionedPortfolioTableModel tableModel) {
        return new PartitionedPortfolioFragmentAdapter(this, tableModel);
    }

    @Override
    public PartitionedPortfolioAdapter adapter() {
        return m_adapter;
    }

    @Override
    public Layout getColumnLayout() {
        return BaseLayoutManager.getPartitionedPortfolioLayout();
    }

    @Override
    public int getViewportRowsCount() {
        // Computed once from the screen's longest side, so the count does not depend on
        // orientation.
        if (m_viewportRowsCount == 0) {
            m_viewportRowsCount = BaseUIUtil.calcPortfolioViewportRowsCount(BaseUIUtil.screenLongestSide(getContext()), true);
        }
        return m_viewportRowsCount;
    }

    @Override
    public void onViewportPositionChanged(int firstVisiblePosition) {
        OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        // Without a recycler view the range shrinks to just the first visible row.
        int last = rv == null ? firstVisiblePosition : ((FixedColumnTableLayoutManager) rv.getLayoutManager()).lastVisibleRow();
        // Updates driven by scrolling are never forced.
        onViewportPositionChanged(false, firstVisiblePosition, last);
    }

    public void onViewportPositionChanged(boolean force, int firstVisibleRow, int lastVisibleRow) {
        // Before the view is created there is no adapter, so the call does nothing.
        if (m_adapter != null) {
            m_adapter.ppTableModel().onViewportPositionChanged(firstVisibleRow, lastVisibleRow, force);
        }
    }

    @Override
    public void viewportSynch(boolean force) {
        // Uses the same range as a scroll, but the caller chooses whether to force it; the
        // adapter's forceViewportCheck calls this.
        OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        if (rv != null) {
            FixedColumnTableLayoutManager lm = (FixedColumnTableLayoutManager) rv.getLayoutManager();
            onViewportPositionChanged(force, lm.firstVisibleRow(), lm.lastVisibleRow());
        }
    }

    /** Horizontal margin of the table, in pixels. */
    public int inset() {
        // 0 lets the table run edge to edge; subclasses override it for a margin.
        return 0;
    }

    /** FAQ of the currency conversion of cash rows. */
    public abstract String fxConvFAQTag();

    /** The table adapter of the fragment; subclasses give its header and sorting callbacks. */
    public static class PartitionedPortfolioFragmentAdapter extends PartitionedPortfolioAdapter {
        public PartitionedPortfolioFragmentAdapter(BasePartitionedPortfolioFragment fragment, PartitionedPortfolioTableModel tableModel) {
            super(fragment, tableModel);
        }
    }
}
