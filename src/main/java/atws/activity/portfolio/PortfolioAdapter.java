/*
 * Adapter for the portfolio position table: it builds a PortfolioTableModel from saved sort
 * settings and the context's viewport size, and reuses the context's subscription or makes one
 * through a subclass factory. Each row maps to a numeric view type (cash, cash header, metals
 * header, leg or plain position), and that type picks the view holder, the row layout and the
 * expander content. Impact builds swap in their own layouts, paddings and cash-row handling. Row
 * expansion is recorded back into the model, and subclasses supply the FAQ tag and subscription
 * factory.
 */
package atws.activity.portfolio;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.partitions.ExpandCashRowViewHolder;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.CtExpanderDataProvider;
import atws.shared.ui.table.ExpandContractDetailsViewHolder;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.sort.SortingModel;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import java.util.List;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

public abstract class PortfolioAdapter extends BaseRegularPortfolioAdapter {

    /**
     * Fixed once, when the class loads, by the build type.
     */
    public final static int CASH_ROW_LAYOUT_ID = AllowedFeatures.impactBuild() ? R.layout.impact_portfolio_cash_row : R.layout.portfolio_cash_row;

    /**
     * When set, the model is sized for one visible row whatever the screen shows.
     */
    public static boolean s_simulateOneRowView;

    public static Layout portfolioLayout() {
        return BaseLayoutManager.getPortfolioLayout();
    }

    public PortfolioTableModel portfolioModel() {
        return (PortfolioTableModel) tableModel();
    }

    public final IBasePortfolioTableContext portfolioContext() {
        return (IBasePortfolioTableContext) getContext();
    }

    @Override
    public int getRowStartPadding() {
        return AllowedFeatures.impactBuild() ? L.getDimensionPixels(R.dimen.general_gap) : super.getRowStartPadding();
    }

    @Override
    public int getRowEndPadding() {
        return AllowedFeatures.impactBuild() ? L.getDimensionPixels(R.dimen.general_gap) : super.getRowEndPadding();
    }

    public PortfolioAdapter(IBasePortfolioTableContext context, PortfolioTableModel portfolioModel) {
        super(context,
                Config.INSTANCE.fxPortfolioEnabled() ? UPortfolioType.COMMON_FOREX : UPortfolioType.COMMON, portfolioModel,
                AllowedFeatures.impactBuild() ? R.layout.impact_portfolio_row : R.layout.portfolio_position_row,
                -1,
                AllowedFeatures.impactBuild() ? R.layout.impact_table_header_row : R.layout.portfolio_table_header_row,
                portfolioLayout());

        // A subscription already held by the context is reused; only when it has none is a new one
        // made, with a key from the context.
        IBasePortfolioSubscription subscription = context.getBasePortfolioSubscription();
        if (subscription == null) {
            subscription = createPortfolioSubscription(portfolioModel(), context.createSubscriptionKey());
        }

        // The same subscription is given to the adapter and its table model so both see one data
        // source.
        setSubscription(subscription);
        ((PortfolioTableModel) tableModel()).subscription(subscription);

        setHasStableIds(true);
        initializeSorting();
    }


    @Override
    public SortingModel createSortModel(Context context) {
        return new SortingModel(context, this, false);
    }

    @Override
    public BaseTableModel createTableModel(BaseFixedColumnTableModelAdapter adapter) {
        IBasePortfolioTableContext context = portfolioContext();
        UPortfolioSorting sortByFxType = UPortfolioSorting.migrateLegacySortingIfNeeded(Config.INSTANCE.portfolioSorting());
        boolean sortAscending = Config.INSTANCE.portfolioSortingAscending();
        boolean sortAbs = Config.INSTANCE.portfolioSortingAbs();

        return new PortfolioTableModel((PortfolioAdapter) adapter, BaseClient.regularPortfolioType(), sortByFxType, sortAscending, sortAbs,
                                       viewportRowsCount(context), 0, null, null);
    }


    /**
     * With s_simulateOneRowView set this gives 1; otherwise the context's count, e.g. 12 visible
     * rows gives 12.
     */
    public static int viewportRowsCount(IBasePortfolioTableContext context) {
        return s_simulateOneRowView
               ? 1
               : context.getViewportRowsCount();
    }

    @Override
    public void bindModel() {
        super.bindModel();
        // After binding, the model resubscribes its data only when it decides this is needed.
        portfolioModel().resubscribeDataIfNeeded();
    }

    @Override
    public int getRowItemViewType(BaseTableRow row) {
        return getRowItemViewType((PortfolioTableModel.PortfolioRow) row);
    }

    /**
     * Checks run in this order, so a row that is both a cash row and a leg gets 14; plain
     * positions get 3 on impact builds and 4 otherwise.
     */
    public int getRowItemViewType(PortfolioTableModel.PortfolioRow row) {
        if (row.isCashRow()) {
            return 14; // cash row
        } else if (row.isCashHeaderRow()) {
            return 15; // cash header
        } else if (row.isMetalsHeaderRow()) {
            return 18; // metals header
        } else if (row.isLeg()) {
            return 13; // leg row
        }
        return AllowedFeatures.impactBuild() ? 3 : 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Impact builds inflate a full row from the cash layout; other builds build a
        // fixed-column-only holder.
        if (viewType == 14) {
            if (AllowedFeatures.impactBuild()) {
                return getRowViewHolder(inflateRowView(CASH_ROW_LAYOUT_ID, parent), getRowLayout(viewType), viewType);
            } else {
                return createFixedColumnOnlyViewHolder(parent, viewType, CASH_ROW_LAYOUT_ID);
            }
        } else if (viewType == 15) {
            // The cash header carries the subclass's FAQ tag and the convert-currency FAQ text;
            // the metals header below has neither.
            return createFixedColumnOnlyViewHolder(parent, viewType, R.layout.portfolio_header_row, true, fxConvFAQTag(), R.string.CONVERT_CURRENCY_FAQ_HEADER);
        } else if (viewType == 18) {
            return createFixedColumnOnlyViewHolder(parent, viewType, R.layout.portfolio_header_row, true, null, 0);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public Layout getRowLayout(int rowType) {
        // Only cash rows get the cash layout; every other type uses the inherited one.
        if (rowType == 14) {
            return BaseLayoutManager.getCashRowLayout(false);
        } else {
            return super.getRowLayout(rowType);
        }
    }

    public void resubscribe() {
        portfolioModel().resubscribeData();
    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new ExpandLogic();
    }

    public class ExpandLogic extends TableExpandLogic {

        @Override
        public ViewHolder createExpanderViewHolder(View expandContentView, int rowType) {
            // Type 4 is the non-impact position row: its legs label shows only when the row's
            // contract is a combo, and a row without a provider hides it.
            if (rowType == 4) {
                View groupView = (ViewGroup) expandContentView.getParent();
                final View legsLabel = groupView.findViewById(R.id.legs_label);

                return new ExpandContractDetailsViewHolder(expandContentView) {
                    @Override
                    public void update(BaseTableRow row) {
                        super.update(row);
                        CtExpanderDataProvider ctProvider = (CtExpanderDataProvider) row.expanderDataProvider();
                        boolean showLegLabel = ctProvider != null ? ctProvider.record().conidExchObj().isCombo() : false;
                        BaseUIUtil.visibleOrGone(legsLabel, showLegLabel);
                    }
                };
            } else if (rowType == 14 && !AllowedFeatures.impactBuild()) {
                return new ExpandCashRowViewHolder(PortfolioAdapter.this.activity(), expandContentView);
            } else {
                return null;
            }
        }

        @Override
        public ViewHolder createExpanderViewHolder(View expandContentView, BaseTableRow row) {
            return createExpanderViewHolder(expandContentView, (PortfolioTableModel.PortfolioRow) row);
        }

        /**
         * Every position row gets the same contract-details holder; the row itself is not read.
         */
        public ViewHolder createExpanderViewHolder(View expandContentView, PortfolioTableModel.PortfolioRow positionRow) {
            return new ExpandContractDetailsViewHolder(expandContentView);
        }

        @Override
        public IExpandedRowSubscription expandedRowSubscription() {
            return PortfolioAdapter.this.subscription().expandedRowSubscription();
        }

        @Override
        public void notifyChange() {
            PortfolioAdapter.this.notifyChange();
        }

        @Override
        public void notifyRowChange(BaseTableRow row) {
            notifyRowChange((PortfolioTableModel.PortfolioRow) row);
        }

        public void notifyRowChange(PortfolioTableModel.PortfolioRow row) {
            PortfolioAdapter.this.notifyChange(row);
        }

        @Override
        public boolean expandRow(int position, List<Integer> parentPositions) {
            boolean retVal = super.expandRow(position, parentPositions);
            // The newly expanded row's key is stored in the model after the base class expands it.
            PortfolioAdapter.this.portfolioModel().expandedRowKey(expandedRowKey());
            return retVal;
        }

    }

    public abstract String fxConvFAQTag();

    public abstract IBasePortfolioSubscription createPortfolioSubscription(PortfolioTableModel portfolioModel, BaseSubscription.SubscriptionKey subscriptionKey);
}
