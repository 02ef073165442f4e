/*
 * Renders one carbon-offset transaction row in a single table cell with four text views. Each view
 * is hidden when it has nothing to show. The view holder fills the views from the row's
 * transaction and the row's library; rows of any other type are ignored.
 */
package atws.activity.carbonoffsets;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.carbonoffsets.CarbonOffsetsDataManager;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

/**
 * Whole-row cell of the carbon offsets history: the project (named by the row's library), the
 * date, the tons offset and the cost.
 */
public class ImpactCarbonTransactionHistoryColumn extends Column {
    public ImpactCarbonTransactionHistoryColumn() {
        super(100, 16, R.id.column_0, L.getString(R.string.CARBON_OFFSETS));
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new CarbonTransactionViewHolder(view);
    }

    public static class CarbonTransactionViewHolder extends ViewHolder {
        public final TextView m_project;
        public final TextView m_date;
        public final TextView m_tons;
        public final TextView m_cost;

        /**
         * findTextView results may be null when the layout lacks an id; setText then skips that
         * view.
         */
        public CarbonTransactionViewHolder(View view) {
            super(view);
            m_project = BaseUIUtil.findTextView(view, R.id.description_1);
            m_date = BaseUIUtil.findTextView(view, R.id.date);
            m_tons = BaseUIUtil.findTextView(view, R.id.description_2);
            m_cost = BaseUIUtil.findTextView(view, R.id.amount);
        }

        @Override
        public void update(BaseTableRow row) {
            // Rows of another type leave the views as they were, without clearing them.
            if (!(row instanceof CarbonTransactionHistoryTableRow)) {
                return;
            }
            CarbonTransactionHistoryTableRow carbonRow = (CarbonTransactionHistoryTableRow) row;
            CarbonOffsetsDataManager.Transaction transaction = carbonRow.getTransaction();
            CarbonOffsetsDataManager.CarbonLibrary library = carbonRow.getCarbonLibrary();
            String projectId = transaction.getProjectId();
            // Without a library the raw project id is shown.
            setText(m_project, library != null ? library.projectName(projectId) : projectId);
            setText(m_date, transaction.getDate());
            Double tons = transaction.getAmountTons();
            // Null or NaN tons hide the view. For example, 2.5 is formatted into the CARBON_TONS_X
            // text.
            setText(m_tons, tons != null && !tons.isNaN() ? L.getString(R.string.CARBON_TONS_X, tons) : null);
            // When a cost is present, it is shown after the currency and a space; the currency
            // goes through BaseUtils.notNull first.
            setText(m_cost, BaseUtils.isNotNull(transaction.getCost())
                    ? BaseUtils.notNull(transaction.getCurrency()) + " " + transaction.getCost() : null);
        }

        private static void setText(TextView view, String text) {
            if (view != null) {
                view.setText(text);
                // A null date or cost hides its view rather than leaving it empty, so the row
                // collapses around the values it has.
                BaseUIUtil.visibleOrGone(view, BaseUtils.isNotNull(text));
            }
        }
    }
}
