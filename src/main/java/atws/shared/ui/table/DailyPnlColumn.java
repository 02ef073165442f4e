/*
 * Defines a market-data column that shows a row's daily profit and loss next to a label, and
 * subscribes only to the daily P&L field. Its view holder sets visibility each time it reads a
 * value. The value and the label show only when the position is non-zero, the value is present and
 * does not start with "e:", and contract P&L is an allowed feature. Auxiliary rows hide both
 * views. Text colour comes from market data availability, and tick highlighting is turned off for
 * both foreground and background.
 */
package atws.shared.ui.table;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Control;
import control.Record;

import mktdata.MktDataField;

public class DailyPnlColumn extends MktDataColumn {

    public DailyPnlColumn() {
        super(Integer.MAX_VALUE, 1, R.id.pnl, "");
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.DAILY_PNL};
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        // The label view is looked up once for this row view and captured by the anonymous holder,
        // so each holder toggles only its own label.
        final TextView prefix = (TextView) row.findViewById(R.id.pnl_prefix);
        return new RecordMktColumnViewHolder(row, R.id.pnl, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                Record r = (Record) rec;
                String pnl = r.dailyPnl();
                BaseUIUtil.accessabilityDescription(view.findViewById(R.id.pnl), pnl, "DAILY_PNL");
                int visibility = View.GONE;
                // A value that starts with "e:" keeps the cell hidden, just like a missing value,
                // a zero position or a disallowed feature.
                if (r.positionNotZero() && BaseUtils.isNotNull(pnl) && !pnl.startsWith("e:") && Control.instance().allowedFeatures().allowContractPnl()) {
                    visibility = View.VISIBLE;
                }
                textView().setVisibility(visibility);
                prefix.setText(R.string.P_AND_L);
                prefix.setVisibility(visibility);

                // Runs on every read, so the italic style follows the current record.
                makeTextItalicIfRequired(r);
                return pnl;
            }

            @Override
            public void update(BaseTableRow row) {
                // Auxiliary rows skip the value read completely, so the visibility logic in
                // getValue never runs for them.
                if (row.auxiliary()) {
                    textView().setVisibility(View.GONE);
                    prefix.setVisibility(View.GONE);
                } else {
                    super.update(row);
                }
            }

            @Override
            public boolean forceAcceptDelayedData(BaseQuotesTableRow row) {
                return true;
            }

            @Override
            public boolean highlightForegroundValue() {
                return false;
            }

            @Override
            public boolean highlightBackgroundValue() {
                return false;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                AbstractRecord rec = getTableRowRecord(row);
                // Colour is derived from the record's availability and the text on screen; a row
                // without a record passes null availability.
                return BaseUIUtil.changeTextColor(rec == null ? null : rec.mktDataAvailability(), getText(row), context());
            }
        };
    }
}
