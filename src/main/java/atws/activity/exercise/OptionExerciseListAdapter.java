/*
 * Adapts the option-exercise portfolio to a fixed-column table, picking row layouts, padding and
 * sorting according to whether this is an impact build. The constructor links the subscription and
 * the OptionExerciseListTableModel to each other. Rows map to three view types: section headers
 * (16) showing the long or short positions label, expandable rows (4) and plain rows (3). Section
 * rows get their own fixed-column-only holder. ExpandLogic builds contract-detail expanders, shows
 * the legs label only for combos, and stores the expanded row key in the table model after each
 * expand.
 */
package atws.activity.exercise;

import amc.table.BaseTableRow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.portfolio.BasePortfolioAdapter;
import atws.activity.portfolio.BasePortfolioFragmentSubscription;
import atws.activity.portfolio.BaseRegularPortfolioAdapter;
import atws.activity.portfolio.BaseRegularPortfolioFragment;
import atws.app.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.CtExpanderDataProvider;
import atws.shared.ui.table.ExpandContractDetailsViewHolder;
import atws.shared.ui.table.FixedColumnRowLayout;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.List;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

public class OptionExerciseListAdapter extends BaseRegularPortfolioAdapter {

    /**
     * The cast holds only while the table model is an OptionExerciseListTableModel, as passed to
     * the constructor or built by createTableModel.
     */
    public OptionExerciseListTableModel optionExerciseTableModel() {
        return (OptionExerciseListTableModel) tableModel();
    }

    public OptionExerciseListAdapter(IBaseTableAdapterContext context, BasePortfolioFragmentSubscription subscription, OptionExerciseListTableModel tableModel) {
        // Impact builds use the impact row and header layouts; other builds use the
        // option-exercise list row and the plain table header.
        super(context, UPortfolioType.OPTION_EXERCISE, tableModel, AllowedFeatures.impactBuild() ? R.layout.impact_portfolio_row : R.layout.option_exercise_list_row, -1, AllowedFeatures.impactBuild() ? R.layout.impact_table_header_row : R.layout.table_header_row, OptionExerciseListTableModel.optionExerciseLayout());
        // The subscription gets the model before it is installed, and the model then gets the
        // subscription back, so the two reference each other.
        subscription.model(optionExerciseTableModel());
        setSubscription(subscription);
        optionExerciseTableModel().subscription(subscription);
        setHasStableIds(true);
    }

    @Override
    public BaseTableModel createTableModel(BaseFixedColumnTableModelAdapter adapter) {
        // Impact builds sort by expiration and other builds by legacy symbol; the fourth argument
        // is the negation of the impact-build flag. The context must be a
        // BaseRegularPortfolioFragment, because its viewport row count is read through a cast.
        return new OptionExerciseListTableModel((OptionExerciseListAdapter) adapter, UPortfolioType.OPTION_EXERCISE, (AllowedFeatures.impactBuild()) ? UPortfolioSorting.EXPIRATION : UPortfolioSorting.LEGACY_SYMBOL, !AllowedFeatures.impactBuild(), ((BaseRegularPortfolioFragment)context()).getViewportRowsCount(), 0, null, null);
    }

    @Override
    public int getRowStartPadding() {
        // Impact builds pad each row by general_gap on the start side; other builds keep the base
        // padding.
        if (AllowedFeatures.impactBuild()) {
            return L.getDimensionPixels(R.dimen.general_gap);
        } else {
            return super.getRowStartPadding();
        }
    }

    @Override
    public int getRowEndPadding() {
        // The same general_gap rule applies to the end side.
        if (AllowedFeatures.impactBuild()) {
            return L.getDimensionPixels(R.dimen.general_gap);
        } else {
            return super.getRowEndPadding();
        }
    }

    @Override
    public int getRowItemViewType(BaseTableRow row) {
        OptionExerciseListRow typedRow = (OptionExerciseListRow) row;
        return getRowItemViewType(typedRow);
    }

    public int getRowItemViewType(OptionExerciseListRow row) {
        // The section check comes first, so a section row is always type 16 even if it could
        // expand. An expandable data row is 4 and any other row is 3.
        if (row.isSectionRow()) {
            return 16;
        } else if (row.couldBeExpanded()) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section rows bypass the base holder creation; every other type goes to the superclass.
        if (viewType == 16) {
            return createSectionViewHolder(parent, viewType);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public final RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        return createFixedColumnOnlyViewHolder(parent, viewType, R.layout.option_exercise_list_section_row);
    }

    @Override
    public List createLayoutViewHolders(boolean fixedColumn, View rowView, Layout layout, int viewType) {
        if (viewType == 16) {
            // Section rows get a single SectionViewHolder instead of the base layout's per-column
            // holders.
            return setupBaseSectionViewHolder(rowView, viewType, new SectionViewHolder(rowView));
        }

        return super.createLayoutViewHolders(fixedColumn, rowView, layout, viewType);
    }

    private List setupBaseSectionViewHolder(View view, int viewType, ViewHolder viewHolder) {
        // The holder is set up for the full screen width and returned as a one-element list.
        setupScreenWidthView(view, viewType, viewHolder);

        List viewHolderCopies = new ArrayList();
        viewHolderCopies.add(viewHolder);

        return viewHolderCopies;
    }

    @Override
    public void bindModel() {
        super.bindModel();
        // Runs after the base binding so the model can resubscribe its data against the freshly
        // bound table.
        optionExerciseTableModel().resubscribeDataIfNeeded();
    }

    @Override
    public boolean onSort(Column column, Boolean sortAscending, boolean startSearch, boolean forceSearch) {
        // The column and direction are ignored: any sort request re-sorts the rows in a worker,
        // notifies the UI and reports true.
        sortRowsInWorkerAndNotifyInUI();
        return true;
    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new ExpandLogic();
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolderInstance(View footer) {
        return new BasePortfolioAdapter.PortfolioFooterViewHolder(footer, false);
    }

    public static class SectionViewHolder extends ViewHolder {
        /**
         * Both labels are resolved once, when the class is initialised.
         */
        public static final String LONG_POSITIONS = L.getString(R.string.LONG_POSITIONS);
        public static final String SHORT_POSITIONS = L.getString(R.string.SHORT_POSITIONS);
        public final TextView m_name;

        public SectionViewHolder(View row) {
            super(row);

            m_name = (TextView) row.findViewById(R.id.option_exercise_section_name);
            FixedColumnRowLayout rowLayout = (FixedColumnRowLayout) row.findViewById(R.id.option_exercise_section_row);
            // Section rows are drawn without a divider.
            rowLayout.needPaintDivider(false);
        }

        @Override
        public void update(BaseTableRow row) {
            if (row instanceof OptionExerciseListRow) {
                OptionExerciseListSectionRowType sectionType = ((OptionExerciseListRow) row).sectionType();
                // A section type other than long or short leaves the label empty.
                String text = "";
                if (sectionType == OptionExerciseListSectionRowType.LONG_POSITIONS_SECTION) {
                    text = LONG_POSITIONS;
                } else if (sectionType == OptionExerciseListSectionRowType.SHORT_POSITIONS_SECTION) {
                    text = SHORT_POSITIONS;
                }

                m_name.setText(text);
            }
        }
    }

    public class ExpandLogic extends TableExpandLogic {
        @Override
        public ViewHolder createExpanderViewHolder(View row, BaseTableRow item) {
            // Both overloads cast the generic row to OptionExerciseListRow and forward it to the
            // typed versions.
            return createExpanderViewHolder(row, (OptionExerciseListRow) item);
        }

        @Override
        public void notifyRowChange(BaseTableRow item) {
            notifyRowChange((OptionExerciseListRow) item);
        }

        public ViewHolder createExpanderViewHolder(View row, OptionExerciseListRow item) {
            return new ExpandContractDetailsViewHolder(row, true);
        }

        @Override
        public ViewHolder createExpanderViewHolder(View regularView, int viewType) {
            // The legs label is looked up once in the parent of the regular view, so that parent
            // must be a ViewGroup. The update override then reuses it.
            ViewGroup combosParent = (ViewGroup) regularView.getParent();
            View legsLabel = combosParent.findViewById(R.id.legs_label);
            return new ExpandContractDetailsViewHolder(regularView, true) {
                @Override
                public void update(BaseTableRow item) {
                    super.update(item);
                    CtExpanderDataProvider provider = (CtExpanderDataProvider) item.expanderDataProvider();
                    // The legs label is shown only when the row has a contract expander provider
                    // whose record is a combo; otherwise it is gone.
                    boolean visible = provider != null ? provider.record().conidExchObj().isCombo() : false;
                    BaseUIUtil.visibleOrGone(legsLabel, visible);
                }
            };
        }

        @Override
        public IExpandedRowSubscription expandedRowSubscription() {
            // Leg data comes from the expanded-row subscription owned by the adapter's
            // subscription.
            return OptionExerciseListAdapter.this.subscription().expandedRowSubscription();
        }

        @Override
        public void notifyChange() {
            OptionExerciseListAdapter.this.notifyChange();
        }

        public void notifyRowChange(OptionExerciseListRow row) {
            OptionExerciseListAdapter.this.notifyChange(row);
        }

        @Override
        public boolean expandRow(int sectionRowIdx, List rowsData) {
            // After the base expand runs, the current expanded row key is copied into the table
            // model.
            boolean result = super.expandRow(sectionRowIdx, rowsData);
            optionExerciseTableModel().expandedRowKey(expandedRowKey());
            return result;
        }
    }
}
