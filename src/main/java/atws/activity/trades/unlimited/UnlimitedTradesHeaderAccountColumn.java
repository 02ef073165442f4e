/*
 * Table column whose text comes only from an account header row; it sits in the first column slot.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.app.R;
import atws.shared.i18n.L;

/** Account of the account header row, across the whole row. */
public class UnlimitedTradesHeaderAccountColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesHeaderAccountColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_0, false, false, L.getString(R.string.ACCOUNT));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        // Trade and date rows get null, so the cell stays blank on them.
        return row instanceof UnlimitedTradesTableRow.AccountHeaderRow ? ((UnlimitedTradesTableRow.AccountHeaderRow) row).account() : null;
    }
}
