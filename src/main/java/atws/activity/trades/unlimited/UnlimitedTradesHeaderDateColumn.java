/*
 * Table column whose text is the day string of a date header row, as formatted by the
 * subscription.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.app.R;
import atws.shared.i18n.L;

/** Date of the day in the date header row. */
public class UnlimitedTradesHeaderDateColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesHeaderDateColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_0, false, false, L.getString(R.string.DATE));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        // Other rows give null; a header grouping trades with no readable time carries an empty
        // date.
        return row instanceof UnlimitedTradesTableRow.DateHeaderRow ? ((UnlimitedTradesTableRow.DateHeaderRow) row).date() : null;
    }
}
