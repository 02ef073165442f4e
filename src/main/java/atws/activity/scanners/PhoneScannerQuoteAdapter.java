/*
 * Phone list adapter for scanner quotes that keeps one expanded row across list refreshes. The
 * expand logic stores the key of each row it expands in the scanner logic, and the constructor and
 * restoreExpandedRow use that key to reopen the same row once rows are present. restoreExpandedRow
 * runs after every data change but acts only while m_lastRowsCount is zero, so restoring happens
 * once until cleanup resets the count. Expanded-row details come from the subscription of the
 * scanner screen logic.
 */
package atws.activity.scanners;

import amc.scanner.ScannerQuotesLogic;
import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.View;

import atws.app.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.activity.scanners.BaseScannerActLogic;
import atws.shared.activity.scanners.BaseScannerQuoteAdapter;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.ScannerQuoteTableModel;
import atws.shared.i18n.L;
import atws.shared.ui.table.ErrorColumn;
import atws.shared.ui.table.ExpandContractDetailsViewHolder;
import atws.shared.ui.table.ICriteria;
import atws.shared.ui.table.LastColumn;
import atws.shared.ui.table.RecordContractDetailsColumn;
import atws.shared.ui.table.ScannerDataColumn;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import java.util.List;

public class PhoneScannerQuoteAdapter extends BaseScannerQuoteAdapter {

    /**
     * Percentage width of the last column, read once from resources when the class loads.
     */
    public final static int WEIGHT_FOR_SCANNERS = L.getInteger(R.integer.scanners_last_column_width_percent);
    public Runnable m_restoreExpandRowCallback;
    public int m_lastRowsCount = 0;
    public final BaseScannerActLogic m_scannerActLogic;

    public PhoneScannerQuoteAdapter(Activity activity, ScannerQuoteTableModel model, BaseScannerActLogic scannerActLogic) {
        super(activity, model, R.layout.scanner_quote_row,
                new RecordContractDetailsColumn(),
                new LastColumn(WEIGHT_FOR_SCANNERS),
                new ScannerDataColumn(),
                null,
                null,
                new ErrorColumn()
        );
        m_scannerActLogic = scannerActLogic;

        String expandedRowKey = scannersModel().logic().expandedRowKey();
        // Row locations are set from the current sorted rows first; if a key was saved, that row
        // is then forced to refresh.
        expandLogic().setLocationFromRows(getSortedRows());
        if (BaseUtils.isNotNull(expandedRowKey)) {
            expandLogic().forceRowUpdate(expandedRowKey, getSortedRows());
        }

    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new ScannerExpandLogic();
    }

    public class ScannerExpandLogic extends TableExpandLogic {

        @Override
        public void notifyChange() {
            // Change notices from the expand logic are routed to the adapter so the list redraws.
            PhoneScannerQuoteAdapter.this.notifyChange();
        }

        @Override
        public ViewHolder createExpanderViewHolder(View inflatedexpanderView, BaseTableRow row) {
            return new ExpandContractDetailsViewHolder(inflatedexpanderView);
        }

        @Override
        public ViewHolder createExpanderViewHolder(View inflatedexpanderView, int expanderRowLayoutId) {
            return new ExpandContractDetailsViewHolder(inflatedexpanderView);
        }

        @Override
        public IExpandedRowSubscription expandedRowSubscription() {
            // Returns null when the screen logic or its subscription is absent; no expanded-row
            // subscription is used then.
            IScannerQuoteSubscription scannerSubscription = m_scannerActLogic != null ? m_scannerActLogic.subscription() : null;
            return scannerSubscription != null ? scannerSubscription.expandedRowSubscription() : null;
        }

        @Override
        public boolean expandRow(int position, final List sortedRows) {
            // The key is read after the base expansion and stored in the scanner logic, which the
            // constructor and restoreExpandedRow read back later.
            boolean res = super.expandRow(position, sortedRows);

            BaseTableRow row = (BaseTableRow) sortedRows.get(position);

            ScannerQuotesLogic logic = scannersModel().logic();
            if (logic != null) {
                logic.expandedRowKey(expandedRowKey());
            }

            return res;
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        restoreExpandedRow();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        restoreExpandedRow();
    }

    public final void restoreExpandedRow() {
        // Zero means no restore has run since creation or cleanup; once rows arrive the count is
        // set and later calls do nothing.
        if (m_lastRowsCount == 0) {
            List sortedRows = getSortedRows();
            int rowCount = sortedRows != null ? sortedRows.size() : 0;
            if (rowCount > 0) {
                final String expandedRowKey = scannersModel().logic().expandedRowKey();
                // The count is set before the key check, so even a pass with no saved key counts
                // and no later refresh tries again.
                m_lastRowsCount = rowCount;
                if (BaseUtils.isNotNull(expandedRowKey)) {
                    // The row is found by its expander subscription key, not by position, since
                    // sorting can move it; a saved row that moved from index 2 to 5 is expanded at
                    // 5, and a miss (-1) leaves all rows collapsed.
                    int index = indexOf((ICriteria<BaseTableRow>) row -> BaseUtils.equals(row.expanderSubscriptionKeyString(), expandedRowKey));
                    if (index >= 0) {
                        expandLogic().expandRow(index, sortedRows);
                        // The callback runs only when a row was actually re-expanded.
                        if (m_restoreExpandRowCallback != null) {
                            m_restoreExpandRowCallback.run();
                        }
                    }
                }
            }
        }
    }

    public void cleanup() {
        // Resetting the count lets the next data change restore the expanded row again.
        m_lastRowsCount = 0;
    }

    public void expandRowCallback(Runnable runnable) {
        // Only one callback is kept; a new one replaces the old, and null turns it off.
        m_restoreExpandRowCallback = runnable;
    }
}
