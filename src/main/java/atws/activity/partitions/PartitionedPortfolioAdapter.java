/*
 * Adapter of the partitioned portfolio table. The constructor ties the adapter, its
 * PartitionedPortfolioTableModel and a subscription together, then sets up sorting. Partitioned
 * rows map to four view types of their own, each with its own layout, and impact builds use their
 * own section and partition rows. Each such holder is wrapped in a fixed-column row holder; all
 * other rows fall through to the base portfolio adapter.
 */
package atws.activity.partitions;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.portfolio.BasePortfolioAdapter;
import atws.activity.portfolio.IBasePortfolioSubscription;
import atws.app.R;
import atws.impact.portfolio.ImpactPartitionPortfolioSectionViewHolder;
import atws.impact.portfolio.ImpactPartitionPortfolioSubsectionViewHolder;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.app.BaseClient;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.sort.SortingModel;

import control.AllowedFeatures;

import java.util.Collections;

/**
 * Table of the partitioned portfolio: section (account) and partition rows, each expanded
 * partition's position rows in the partitioned layout's columns, and the pie and wizard rows.
 */
public class PartitionedPortfolioAdapter extends BasePortfolioAdapter {
    /**
     * These types are returned by getRowItemViewType and matched in onCreateViewHolder, so they
     * must not collide with the base adapter's view types.
     */
    public static final int SECTION_ROW_TYPE = 20;
    public static final int SUBSECTION_ROW_TYPE = 21;
    public static final int PIE_ROW_TYPE = 22;
    public static final int WIZARD_ROW_TYPE = 23;

    public PartitionedPortfolioAdapter(BasePartitionedPortfolioFragment context, PartitionedPortfolioTableModel tableModel) {
        super(context, BaseClient.regularPortfolioType(), tableModel, R.layout.portfolio_position_row, -1, R.layout.portfolio_table_header_row,
              BaseLayoutManager.getPartitionedPortfolioLayout());
        // The context's subscription when it has one, else the fragment's (made with this model).
        IBasePortfolioSubscription subscription = context.getBasePortfolioSubscription();
        // When the fragment has no subscription yet, it is asked to get or create one for this
        // adapter's model.
        if (subscription == null) {
            subscription = context.getOrCreateSubscription(ppTableModel());
        }
        setSubscription(subscription);
        ppTableModel().subscription(subscription);
        // Stable ids let the recycler view keep row views across updates, so each row's item id
        // must be unique and steady.
        setHasStableIds(true);
        initializeSorting();
    }

    @Override
    public SortingModel createSortModel(Context context) {
        return new SortingModel(context, this, false);
    }

    @Override
    public BaseTableModel createTableModel(BaseFixedColumnTableModelAdapter adapter) {
        // The model's viewport size comes from the fragment, so this adapter's context must be a
        // BasePartitionedPortfolioFragment.
        return new PartitionedPortfolioTableModel((PartitionedPortfolioAdapter) adapter, ((BasePartitionedPortfolioFragment) getContext()).getViewportRowsCount(), 0);
    }

    public PartitionedPortfolioTableModel ppTableModel() {
        return (PartitionedPortfolioTableModel) tableModel();
    }

    /** Shows the rows again in the current sorting. */
    public void resort() {
        // Rebuilding the model's logic redoes the rows in their current order.
        ppTableModel().logic().rebuild();
    }

    /** Asks the fragment for its visible rows on the UI thread, while the model is bound. */
    public void forceViewportCheck(final boolean force) {
        runOnUiThread(() -> {
            // The check runs later on the UI thread, so it is skipped if the model was unbound in
            // the meantime.
            if (bound()) {
                ((BasePartitionedPortfolioFragment) getContext()).viewportSynch(force);
            }
        });
    }

    @Override
    public void bindModel() {
        super.bindModel();
        // Each bind also lets the model resubscribe its data when needed.
        ppTableModel().resubscribeDataIfNeeded();
    }

    @Override
    public int getRowItemViewType(BaseTableRow row) {
        if (row instanceof PartitionedPortfolioRow) {
            switch (((PartitionedPortfolioRow) row).rowType()) {
                case SECTION: return SECTION_ROW_TYPE;
                case SUBSECTION: return SUBSECTION_ROW_TYPE;
                case PIE: return PIE_ROW_TYPE;
                case WIZARD: return WIZARD_ROW_TYPE;
                // Any other partitioned row type falls through to the base adapter's view type.
                default: break;
            }
        }
        return super.getRowItemViewType(row);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View v;
        // When AllowedFeatures.impactBuild() holds, sections and partitions get their own layouts
        // and holders. These checks come first so they win over the shared layout below.
        if (viewType == SECTION_ROW_TYPE && AllowedFeatures.impactBuild()) {
            v = inflateRowView(R.layout.impact_partitioned_portfolio_section_row, parent);
            holder = new ImpactPartitionPortfolioSectionViewHolder(v);
        } else if (viewType == SUBSECTION_ROW_TYPE && AllowedFeatures.impactBuild()) {
            v = inflateRowView(R.layout.impact_partitioned_portfolio_subsection_row, parent);
            holder = new ImpactPartitionPortfolioSubsectionViewHolder(v);
        } else if (viewType == SECTION_ROW_TYPE || viewType == SUBSECTION_ROW_TYPE) {
            v = inflateRowView(R.layout.partitioned_portfolio_section_row, parent);
            // Sections and partitions share one layout; only the holder differs, reading section
            // or subsection data.
            holder = viewType == SECTION_ROW_TYPE ? new SectionViewHolder(v) : new SubSectionViewHolder(v);
        } else if (viewType == PIE_ROW_TYPE || viewType == WIZARD_ROW_TYPE) {
            v = inflateRowView(viewType == PIE_ROW_TYPE ? R.layout.partitioned_portfolio_pie_row : R.layout.partitioned_portfolio_wizard_row, parent);
            // Pie and wizard rows share one holder type over different layouts.
            holder = new PartitionedPortfolioColumn.PortfolioModelsRowViewHolder(v);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Each holder becomes the single holder of a fixed-column row, so these rows fit the
        // fixed-column table.
        return new FixedColumnRowViewHolder(v, new FixedColumnViewHolder(v, Collections.singletonList(holder), false), null);
    }
}
