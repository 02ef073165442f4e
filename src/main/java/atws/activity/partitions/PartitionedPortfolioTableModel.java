/*
 * Table model for the partitioned portfolio that hands most work to a PartitionedPortfolioLogic
 * created in its constructor. Subscribing and unsubscribing run the base step first, then the
 * logic's. Detaching the adapter unbinds the logic. Subsection clicks may open IA or read-only
 * partition screens instead of expanding. Sorting changes are accepted only after the logic has
 * received its snapshot; each accepted change is persisted, applied, and forces a layout version
 * bump and a table refresh.
 */
package atws.activity.partitions;

import android.os.Bundle;

import atws.activity.portfolio.BasePortfolioAdapter;
import atws.activity.portfolio.BasePortfolioTableModel;
import atws.impact.portfolio.RoPartitionUtils;
import atws.impact.portfolio.ia.IAPortfolioUtils;
import atws.shared.activity.partitions.IPartitionedPortfolioTableModel;
import atws.shared.activity.partitions.PartitionedPortfolioLogic;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowsAnimation;
import atws.shared.persistent.Config;
import atws.shared.ui.PartitionInfoDialog;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.IBaseTableModelAdapter;

import java.util.List;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

public class PartitionedPortfolioTableModel extends BasePortfolioTableModel implements IPartitionedPortfolioTableModel {

    /**
     * Created once in the constructor with this model as its owner, and never replaced.
     */
    public final PartitionedPortfolioLogic m_logic;
    /**
     * Holds the sticky headers set through stickyHeaders(List). It is null until that setter runs.
     */
    public List m_stickyHeaders;

    public PartitionedPortfolioTableModel(PartitionedPortfolioAdapter adapter, int rowDataSize, int hiddenViewportSize) {
        super(adapter);
        m_logic = createPartitionedPortfolioLogic(rowDataSize, hiddenViewportSize);
    }

    public PartitionedPortfolioLogic createPartitionedPortfolioLogic(int rowDataSize, int hiddenViewportSize) {
        return new PartitionedPortfolioLogic(this, rowDataSize, hiddenViewportSize) {
            @Override
            public void onSubsectionClick(int position, PartitionedPortfolioRow tempSelected, PartitionedPortfolioRowsAnimation animationData, boolean forceExpansion) {

                // If IA subsection, open IA partition screen.
                // If RO Partition, open RO partition screen
                final PartitionedPortfolioRow.SubsectionData subsectionData = tempSelected.subSectionData();
                boolean isInteractiveAdvisors = subsectionData.isInteractiveAdvisors();
                // With forced expansion, an IA subsection, or any subsection while IA simulation
                // is on, opens the IA partition screen with the subsection id and IA model id. IA
                // is checked first, so a subsection that is both IA and read-only opens as IA.
                if (forceExpansion && (isInteractiveAdvisors || IAPortfolioUtils.s_simulateIaPartitions)) {
                    // IA Partition
                    ReadOnlyPartitionActivity.openIAPartition(subsectionData.id(), subsectionData.iaModelId());
                } else {
                    boolean isReadOnlyPartition = subsectionData.isReadonly();
                    // A read-only subsection, or any subsection while RO simulation is on, opens
                    // the RO partition screen, but only when expansion is forced. Every other
                    // click falls through to the default logic handling.
                    if (forceExpansion && (isReadOnlyPartition || RoPartitionUtils.s_simulateRoPartitions)) {
                        RoPartitionUtils.openRoPartition(subsectionData.id());
                    } else {
                        super.onSubsectionClick(position, tempSelected, animationData, forceExpansion);
                    }
                }
            }
        };
    }

    @Override
    public void subscribeData() {
        super.subscribeData();
        m_logic.subscribeData();
    }

    @Override
    public void unsubscribeData() {
        super.unsubscribeData();
        m_logic.unsubscribeData();
    }

    @Override
    public void adapter(IBaseTableModelAdapter adapter) {
        super.adapter(adapter);
        // A null adapter means the model is detached, so the logic is unbound as well.
        if (adapter == null) {
            m_logic.unbind();
        }
    }

    public void onItemClick(int viewPosition, PartitionedPortfolioRow tempSel, PartitionedPortfolioRowsAnimation animationData, boolean expanded) {
        m_logic.onItemClick(viewPosition, tempSel, animationData, expanded);
    }

    public void collapsePartition(int rowIdx) {
        m_logic.collapsePartition(rowIdx);
    }

    public void resubscribeDataIfNeeded() {
        m_logic.resubscribeDataIfNeeded();
    }

    public void resubscribeData() {
        // Always passes true to the logic, unlike resubscribeDataIfNeeded().
        m_logic.resubscribeData(true);
    }

    public void searchSymbol(String symbol) {
        m_logic.searchSymbol(symbol);
    }

    public boolean isAnimating() {
        return m_logic.isAnimating();
    }

    public void onViewportPositionChanged(int firstVisiblePosition, int lastVisiblePosition, boolean uptimeOrScrollToTop) {
        m_logic.viewportPositionChanged(firstVisiblePosition, lastVisiblePosition, uptimeOrScrollToTop);
    }

    public void expandedRowKey(String expandedRowKey) {
        m_logic.expandedRowKey(expandedRowKey);
    }

    public void portfolioTypeChanged(UPortfolioType portfolioType) {
        m_logic.portfolioTypeChanged(portfolioType);
    }

    @Override
    public PartitionedPortfolioTableModel tableModel() {
        return this;
    }

    @Override
    public void forceViewportCheck(boolean assumeViewIsReady) {
        PartitionedPortfolioAdapter adapter = (PartitionedPortfolioAdapter) adapter();
        // While no adapter is attached, the viewport check is skipped.
        if (adapter != null) {
            adapter.forceViewportCheck(assumeViewIsReady);
        }
    }

    @Override
    public void onPortfolio(boolean isConidsChanged) {
        BasePortfolioAdapter tableModelAdapter = (BasePortfolioAdapter) adapter();
        if (tableModelAdapter != null) {
            // Whether conids changed is passed to the adapter's sortingChanged, and the adapter
            // layout's version is raised. Nothing happens without an adapter.
            tableModelAdapter.sortingChanged(isConidsChanged);
            tableModelAdapter.layout().increaseVersion();
        }
    }

    @Override
    public void firePartitionInfoDialog(String accountId) {
        final IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            // The partition info is marked as seen before dialog 107 is shown with a bundle
            // carrying the account id. Nothing is recorded while detached.
            Config.INSTANCE.partitionInfoSeen(true);
            final Bundle bundle = PartitionInfoDialog.createDialogBundle(accountId);
            adapter.activity().showDialog(107, bundle);
        }
    }

    @Override
    public boolean sortingTypeChanged(UPortfolioSorting sorting, boolean ascending, boolean sorted, boolean applySort) {
        // Before the snapshot arrives, nothing is stored or applied and false is returned. After
        // it, the sorting is persisted, passed to the logic, the shared layout version is raised,
        // and the table is refreshed, in that order.
        if (m_logic.snapshotReceived()) {
            Config.INSTANCE.portfolioSorting(sorting, ascending, sorted);
            m_logic.sortingTypeChanged(sorting, ascending, sorted, applySort);
            BaseLayoutManager.getPartitionedPortfolioLayout().increaseVersion();
            fireTableChanged();
            return true;
        } else {
            // Sorting type change is ignored until the snapshot is received.
            logger().warning(".sortingTypeChanged ignored - snapshot not yet received");
            return false;
        }
    }

    public void cleanup() {
        m_logic.cleanup();
    }

    @Override
    public String loggerName() {
        return "PartitionedPortfolioTableModel";
    }

    public PartitionedPortfolioLogic logic() {
        return m_logic;
    }

    public List stickyHeaders() {
        return m_stickyHeaders;
    }

    public void stickyHeaders(List stickyHeaders) {
        m_stickyHeaders = stickyHeaders;
    }
}
