/*
 * Fixed-column table adapter that adds portfolio behaviour to the shared table adapter. It appends
 * an optional web widget row (view type 19) next to the footer (view type 5) and builds and binds
 * that footer itself. It translates column sort requests into UPortfolioSorting values applied by
 * a BasePortfolioTableModel, and restores saved sorting from Config. Clicks on leg rows are routed
 * to a context that must implement IBasePortfolioTableContext. m_portfolioType selects the
 * portfolio the footer reads, and the subscription set through setSubscription supplies the
 * loading indicator for slow sorts.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.CommonPortfolioRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.impact.portfolio.ImpactPortfolioSymbolColumn;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.partitions.PartitionAllocationHelper;
import atws.shared.columnchooser.WebAppColumn;
import atws.shared.crypto.ContractClarificationUILogic;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnRowLayout;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.Layout;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;

import column.WebColumnOptionData;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;

import crypto.ContractClarificationOrigin;

import java.util.List;

import portfolio.Position;

import uportfolio.UPortfolio;
import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

import utils.S;

public abstract class BasePortfolioAdapter extends BaseFixedColumnTableModelAdapter {
    public final UPortfolioType m_portfolioType;
    public final boolean m_showPortfolioWidget;
    public IBasePortfolioSubscription m_subscription;

    /**
     * m_showPortfolioWidget is fixed here from the overridable webWidgetAllowedInFooter. A
     * subclass override runs before the subclass constructor body, so it cannot rely on the
     * subclass's own fields.
     */
    public BasePortfolioAdapter(IBaseTableAdapterContext context, UPortfolioType portfolioType, BaseTableModel tableModel, int rowLayoutId, int cellContainerResId, int highlightViewId, Layout layout) {
        super(context, tableModel, rowLayoutId, cellContainerResId, highlightViewId, layout);
        m_portfolioType = portfolioType;
        m_showPortfolioWidget = webWidgetAllowedInFooter();
    }

    public boolean webWidgetAllowedInFooter() {
        return false;
    }

    public RecyclerView.ViewHolder createFixedColumnOnlyViewHolder(ViewGroup parent, int viewType, @LayoutRes int layoutResId) {
        return createFixedColumnOnlyViewHolder(parent, viewType, layoutResId, false, null, 0);
    }

    /**
     * The FAQ icon is shown only when the build criteria pass and faqKey is not null. Tapping it
     * opens that key with faqKeyTitle. Layout view holders are created for the fixed side only, as
     * the true argument selects, and then wrapped in a row holder.
     */
    public RecyclerView.ViewHolder createFixedColumnOnlyViewHolder(ViewGroup parent, int viewType, @LayoutRes int layoutResId, boolean needPaintDivider, String faqKey, int faqKeyTitle) {
        Layout rowTypeLayout = getRowLayout(viewType);
        View v = m_inflater.inflate(layoutResId, parent, false);
        FAQUtils.setupViewForFAQ(v.findViewById(R.id.header_faq_icon), view -> FAQUtils.s_showFAQBuildCriteria.test(view) && !BaseUtils.isNull(faqKey),
                view -> FAQUtils.openFaq(faqKey, faqKeyTitle));

        BaseFixedColumnTableRowAdapter.FixedColumnRowViewHolder viewHolder = newFixedColumnRowViewHolder(viewType, v, getFixedViewHolder(v,
                createLayoutViewHolders(true, v, rowTypeLayout, viewType), needPaintDivider));
        return viewHolder;
    }

    /**
     * Hook for subclasses that need a different row holder. The base version passes null as the
     * third argument.
     */
    public BaseFixedColumnTableRowAdapter.FixedColumnRowViewHolder newFixedColumnRowViewHolder(int viewType, View v, BaseFixedColumnTableRowAdapter.FixedColumnViewHolder fixedColumnViewHolder) {
        return new BaseFixedColumnTableRowAdapter.FixedColumnRowViewHolder(v, fixedColumnViewHolder, null);
    }

    @Override
    public int getChildRowScrollableLayout() {
        // Leg rows switch to dedicated layouts only when combo positions are allowed. Otherwise
        // the parent's layouts are used, and the same applies to the fixed layout below.
        return PartitionAllocationHelper.allowComboPositions() ? R.layout.leg_row_layout_scrollable : super.getChildRowScrollableLayout();
    }

    @Override
    public int getChildRowFixedLayout() {
        return PartitionAllocationHelper.allowComboPositions() ? R.layout.leg_row_layout_fixed : super.getChildRowFixedLayout();
    }

    @Override
    public void onChildRowClick(BaseTableRow row) {
        // Child rows must be CommonPortfolioRow instances, or the cast throws.
        onChildRowClick((CommonPortfolioRow) row);
    }

    /**
     * Rows without a position are ignored. A context that is not an IBasePortfolioTableContext
     * only produces an error log.
     */
    public void onChildRowClick(CommonPortfolioRow row) {
        Position p = row.position();
        if (p != null) {
            IBaseTableAdapterContext context = context();
            if (context instanceof IBasePortfolioTableContext) {
                ((IBasePortfolioTableContext) context).onPositionClickAction(p);
            } else {
                S.err("Failed to open contract details for leg. Context is not instance of IBasePortfolioTableContext");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item is counted for the web widget row when it is enabled and footers are
        // shown. For example, a base count of 10 becomes 11.
        int webAppSectionIfNeeded = m_showPortfolioWidget && showFooterSections(rows().size()) ? 1 : 0;
        return super.getItemCount() + webAppSectionIfNeeded;
    }

    @Override
    public Integer getFooterViewType(int itemPosition, int itemCount, int numberOfRows) {
        if (m_showPortfolioWidget && showFooterSections(numberOfRows)) {
            // The widget row takes the item just before the last one. With itemCount 11, position
            // 9 gets type 19, and every other position is left to the parent.
            if (itemCount - 2 == itemPosition) {
                return 19;
            }
        }

        return super.getFooterViewType(itemPosition, itemCount, numberOfRows);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return createFooterViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type-5 holders are always produced by createFooterViewHolder, so the cast to
        // BaseFooterViewHolder holds for them.
        if (holder.getItemViewType() == 5) {
            ((BaseFooterViewHolder) holder).bindViewHolder();
        } else if (holder.getItemViewType() == 19) {
            // We won't bind anything as binding will occur based on attached to window state
        }
        else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The web app holder attaches its fragment here, because type-19 rows are not bound in
        // onBindViewHolder.
        if (holder instanceof BasePortfolioFragment.WebAppViewHolder) {
            ((BasePortfolioFragment.WebAppViewHolder) holder).attachFragment();
        }
        super.onViewAttachedToWindow(holder);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Only the footer type is accepted, and any other type throws.
        if (viewType != 5) {
            throw new IllegalStateException("Footer view holder not supported with type " + viewType);
        }

        View v = m_inflater.inflate(R.layout.portfolio_recyclerview_empty_footer, parent, false);
        return createFooterViewHolderInstance(v);
    }

    /**
     * Subclasses override this to supply their own footer holder for the same inflated layout.
     */
    public RecyclerView.ViewHolder createFooterViewHolderInstance(View view) {
        return new PortfolioFooterViewHolder(view);
    }

    public String sortingKey(WebAppColumn c) {
        // A null server-sorting flag counts as false. With server sorting the column's descriptor
        // id is used, otherwise its serverSortingKey.
        return S.safeUnbox(Control.instance().allowedFeatures().allowServerSorting(), false) ? c.descriptorColumnID() : c.serverSortingKey();
    }

    /**
     * True as soon as any option of the column descriptor has type SLOW_SORTING. A null column
     * gives false.
     */
    public boolean isSlowSortingSupported(WebAppColumn col) {
        if (col != null) {
            for (WebColumnOptionData option : (List<WebColumnOptionData>) col.columnDescriptor().options()) {
                if (option.optionType() == WebColumnOptionData.Type.SLOW_SORTING) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initializeSorting() {
        // Both here and in onSort the ascending flag is inverted before it reaches the sort code.
        // A stored true is passed as false, and a null column from getPortfolioColumn leaves the
        // sort model untouched.
        Column sortColumn = getPortfolioColumn(Config.INSTANCE.portfolioSorting());
        if (sortColumn != null) {
            m_sortModel.init(sortColumn, !Config.INSTANCE.portfolioSortingAscending(), Config.INSTANCE.portfolioSortingAbs());
        }
    }

    @Override
    public boolean onSort(Column column, Boolean ascending, boolean bAbsolute, boolean refresh) {
        // A null or true ascending becomes false, and only an explicit false becomes true.
        boolean actualAscending = ascending == null || ascending ? false : true;

        // Symbol columns map to LEGACY_SYMBOL and the value PnL column maps to LEGACY_PNL. If the
        // table model is not a BasePortfolioTableModel, these cases fall through to the warning
        // and return false.
        if (column instanceof PortfolioSymbolColumn || column instanceof ImpactPortfolioSymbolColumn) {
            final BaseTableModel tableModel = tableModel();
            if (tableModel instanceof BasePortfolioTableModel) {
                return ((BasePortfolioTableModel) tableModel).sortingTypeChanged(UPortfolioSorting.LEGACY_SYMBOL, actualAscending, bAbsolute, refresh);
            }
        } else if (column instanceof PortfolioValueUPnLColumn) {
            final BaseTableModel tableModel = tableModel();
            if (tableModel instanceof BasePortfolioTableModel) {
                return ((BasePortfolioTableModel) tableModel).sortingTypeChanged(UPortfolioSorting.LEGACY_PNL, actualAscending, bAbsolute, refresh);
            }
        } else if (column instanceof WebAppColumn) {
            WebAppColumn col = (WebAppColumn) column;
            String sortKey = sortingKey(col);

            // A web column with a null sort key falls through to the warning below.
            if (BaseUtils.isNotNull(sortKey)) {
                boolean isSlowSort = isSlowSortingSupported(col);

                UPortfolioSorting sorting = UPortfolioSorting.get(sortKey);
                final BaseTableModel tableModel = tableModel();
                boolean sorted = false;
                if (tableModel instanceof BasePortfolioTableModel) {
                    sorted = ((BasePortfolioTableModel) tableModel).sortingTypeChanged(sorting, actualAscending, bAbsolute, refresh);
                }

                // The loading indicator starts only when the model accepted the new sort and the
                // column is marked for slow sorting. It uses the subscription set via
                // setSubscription, with a refresh-specific message when refresh is true.
                if (sorted && isSlowSort) {
                    StatefullSubscription.HourglassState state = subscription().loadingState();
                    state.setMessage(refresh ? L.getString(R.string.REFRESHING_SORT) : L.getString(R.string.WAIT));
                    state.startAction();
                }

                return sorted;
            }
        }
        if (column == null) {
            S.warning("Portfolio.onSort called with null column");
        } else {
            S.warning("Portfolio doesn't support sorting by column with id=" + column.getIdForLogOrAqa() + " & Column Name=" + column.columnName());
        }
        return false;
    }

    public final Column getPortfolioColumn(UPortfolioSorting sortType) {
        Column sortColumn;
        // With server sorting, legacy types are migrated first and the column is found by code.
        // Without it, only the two legacy types map, to the INSTRUMENT and UNREALIZED_PL column
        // ids, and any other type yields null.
        if (S.safeUnbox(Control.instance().allowedFeatures().allowServerSorting(), false)) {
            String sortCode = UPortfolioSorting.migrateLegacySortingIfNeeded(sortType).code();
            sortColumn = layout().getColumn(sortCode);

        } else {
            String sortCode = sortType.code();
            if (UPortfolioSorting.LEGACY_SYMBOL.code().equals(sortCode)) {
                sortColumn = layout().getColumn("INSTRUMENT");
            } else if (UPortfolioSorting.LEGACY_PNL.code().equals(sortCode)) {
                sortColumn = layout().getColumn("UNREALIZED_PL");
            } else {
                sortColumn = null;
            }
        }
        return sortColumn;
    }

    public void sortingChanged(boolean commit) {
        m_sortModel.sortingChanged();
    }

    @IdRes
    @Override
    public int getScrollableCellContainerId() {
        return R.id.row_scrollable;
    }

    /**
     * The constructor casts itemView to FixedColumnRowLayout, so the footer layout's root view
     * must be of that type. Contract clarification logic is built only when requested, and the
     * one-argument constructor always requests it.
     */
    public class PortfolioFooterViewHolder extends BaseFooterViewHolder {
        public final View m_isABrandLabel;
        public final ContractClarificationUILogic m_contractClarificationUILogic;
        public final View m_fabPlaceHolder;
        public final TextView m_disclaimerLink;

        public PortfolioFooterViewHolder(View v) {
            this(v, true);
        }

        public PortfolioFooterViewHolder(View v, boolean addContractClarificationUiLogic) {
            super(v);
            m_fabPlaceHolder = itemView.findViewById(R.id.fab_placeholder);
            ((FixedColumnRowLayout) itemView).needPaintDivider(false);
            m_contractClarificationUILogic = addContractClarificationUiLogic ? new ContractClarificationUILogic(itemView, -1) : null;
            m_isABrandLabel = itemView.findViewById(R.id.brandLabel);
            m_disclaimerLink = itemView.findViewById(R.id.disclaimer_link);
        }

        @Override
        public void bindViewHolder() {
            // Called on every bind, so the visibility of the placeholder, brand label and
            // disclaimer link follows current settings.
            BaseUIUtil.visibleOrGone(m_fabPlaceHolder, BaseUIUtil.isShowTradeLaunchpad());

            if (m_contractClarificationUILogic != null) {
                // The portfolio is looked up by this adapter's m_portfolioType on each bind.
                // Clarifications are requested only when it exists and reports at least one
                // clarification type.
                UPortfolio portfolio = Control.instance().uPortfolio(m_portfolioType);
                if (portfolio != null) {
                    List contractClarificationTypes = portfolio.contractClarificationTypes();
                    if (!contractClarificationTypes.isEmpty()) {
                        m_contractClarificationUILogic.requestClarifications(contractClarificationTypes, ContractClarificationOrigin.POSITION);
                    }
                }
            }

            BaseUIUtil.visibleOrGone(m_isABrandLabel, AllowedFeatures.impactBuild() && !Control.whiteLabeled());
            BaseUIUtil.initHsbcDisclaimerLink(m_disclaimerLink, null);
        }


    }

    /**
     * Common base for footer holders so onBindViewHolder can bind type-5 rows without knowing the
     * subclass.
     */
    public abstract class BaseFooterViewHolder extends RecyclerView.ViewHolder {

        public BaseFooterViewHolder(View v) {
            super(v);
        }

        public abstract void bindViewHolder();
    }

    @Override
    public boolean showFooterSections(int numberOfRows) {
        return true;
    }

    public IBasePortfolioSubscription subscription() {
        return m_subscription;
    }

    public void setSubscription(IBasePortfolioSubscription subscription) {
        m_subscription = subscription;
    }
}
