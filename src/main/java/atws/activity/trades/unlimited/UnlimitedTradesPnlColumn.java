/*
 * Table column giving a trade row's realized P&L string as prepared by the subscription.
 */
package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;

import atws.app.R;
import atws.shared.i18n.L;

/** Realized P&L of the trade, in gain/loss colour. */
public class UnlimitedTradesPnlColumn extends UnlimitedTradesColumn {
    public UnlimitedTradesPnlColumn(String id, int weight) {
        super(id, weight, R.id.COLUMN_2, true, true, L.getString(R.string.PNL));
    }

    @Override
    public CharSequence text(BaseTableRow row, Context context) {
        // Any row that is not an UnlimitedTradesTableRow yields null.
        return row instanceof UnlimitedTradesTableRow ? ((UnlimitedTradesTableRow) row).pnl() : null;
    }
}
