/*
 * Table column showing a date header row's summed realized P&L, already formatted as text.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.app.R;
import atws.shared.i18n.L;

/** P&L of the day in the date header row, in gain/loss colour. */
public class UnlimitedTradesHeaderPnlColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesHeaderPnlColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_2, true, true, L.getString(R.string.PNL));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        // Account and trade rows return null, so the cell stays blank on them.
        return row instanceof UnlimitedTradesTableRow.DateHeaderRow ? ((UnlimitedTradesTableRow.DateHeaderRow) row).pnl() : null;
    }
}
