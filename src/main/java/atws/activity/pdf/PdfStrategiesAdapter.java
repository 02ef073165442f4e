/*
 * Turns the strategies held by APdfManager into PdfStrategiesTableRow items for the list view and
 * manages which row is expanded. init replaces all rows in place, carrying over expansion state by
 * position or by the row saved in the subscription. The inner ExpandLogic supplies the detail view
 * holder and gets the expanded row's data subscription from PdfStrategiesSubscription.
 */
package atws.activity.pdf;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import atws.app.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.ui.table.TableAdapter;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import pdf.PdfColumnId;
import pdf.PdfRow;
import pdf.PdfRowsReply;

/**
 * Adapter for PdfStrategiesActivity. Adapts PdfStrategiesTableRow to display on the screen
 */
public class PdfStrategiesAdapter extends TableAdapter {

    public PdfStrategiesSubscription m_subscription;
    public ListView m_strategiesList;

    public PdfStrategiesAdapter(Activity activity, PdfStrategiesSubscription subscription) {
        super(activity, R.layout.pdf_strategies_row_layout, 0, new PdfStrategiesColumn());
        {
            m_subscription = subscription;
            // The activity must already have its content view; the adapter attaches itself to that
            // list.
            m_strategiesList = (ListView) activity.findViewById(R.id.pdf_strategies_list);
            m_strategiesList.setAdapter(this);
            adjustHeaders();
        }
    }

    /**
     * Rebuilds rows from the latest strategies data and chooses the row to expand. With no data
     * the list becomes empty.
     */
    public void init(PdfStrategiesTableRow existingExpandedRow) {
        int toExpand = -1;

        // need to check if expanded rows should be restored
        List<BaseTableRow> currentRows = rows();
        // The size before the rebuild decides below whether this is the first fill of the list.
        int size = currentRows.size();

        List<BaseTableRow> newRows = new ArrayList<>();
        PdfRowsReply data = APdfManager.instance().strategiesData();
        if (data != null) {
            List<PdfRow> rows = data.rows();
            for (int i = 0; i < rows.size(); i++) {
                PdfRow row = rows.get(i);

                // Rows are matched by position among the strategies (the list holds no headers). The
                // row constructor copies state only when the keys are equal.
                PdfStrategiesTableRow currentRow = (currentRows.size() > newRows.size()) ? (PdfStrategiesTableRow) currentRows.get(newRows.size()) : null;
                // When no current row sits at this position, as after the activity was recreated,
                // the saved expanded row is used if its name matches this row's description.
                if (currentRow == null && existingExpandedRow != null) {
                    if (BaseUtils.equals(existingExpandedRow.name(), row.getColumnData(PdfColumnId.PDF_CONTRACT_DESCRIPTION))) {
                        currentRow = existingExpandedRow;
                    }
                }

                // Header rows are dropped, so newRows.size() is the strategy position used for
                // matching above.
                if (!row.isHeader()) {
                    PdfStrategiesTableRow tableRow = new PdfStrategiesTableRow(row, currentRow);
                    newRows.add(tableRow);
                    if (tableRow.expanded()) {
                        // If several rows come out expanded, the last one wins.
                        toExpand = newRows.size() - 1;
                    }
                }
            }
        }

        currentRows.clear();
        currentRows.addAll(newRows);
        notifyDataSetChanged();

        if (toExpand == -1) {
            // default selection is the first item
            if (!newRows.isEmpty() && size == 0) {
                expandRow(0);
            }
        } else {
            expandRow(toExpand);
        }
    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new ExpandLogic();
    }

    @Override
    public void collapseAll() {
        // Extra invalidate and data-change calls redraw the rows so their detail panels hide.
        super.collapseAll();
        notifyInvalidate();
        notifyDataSetChanged();
    }

    public class ExpandLogic extends TableExpandLogic {
        @Override
        public ViewHolder createExpanderViewHolder(View v, BaseTableRow row) {
            return createExpanderViewHolder(v, (PdfStrategiesTableRow) row);
        }

        public ViewHolder createExpanderViewHolder(View v, PdfStrategiesTableRow row) {
            // Both overloads build the same detail holder, whatever the row or row code.
            return new PdfStrategiesColumn.ExpandPdfStrategyViewHolder(v);
        }

        @Override
        public ViewHolder createExpanderViewHolder(View v, int rowCode) {
            return new PdfStrategiesColumn.ExpandPdfStrategyViewHolder(v);
        }

        @Override
        public IExpandedRowSubscription expandedRowSubscription() {
            // The expanded row's data comes from the parent subscription's child subscription.
            return m_subscription.expandedRowSubscription();
        }

        @Override
        public void notifyChange() {
            PdfStrategiesAdapter.this.notifyChange();
        }
    }
}
