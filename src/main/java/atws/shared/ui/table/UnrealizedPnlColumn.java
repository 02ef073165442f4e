/*
 * Supplies the unrealized P&L market data field for a quote row and shows its formatted value in
 * the R.id.upnl view beside a prefix label. The view holder's getValue reads the record's
 * formatted value, sets its accessibility description and decides visibility, and setVisible shows
 * or hides the value and the prefix together. Auxiliary rows skip the normal update and are only
 * hidden. Tick highlighting is off, and the text colour follows market data availability.
 */
package atws.shared.ui.table;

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

/**
 * Unrealized P&L of the row's position, in the quote row beside its prefix (R.id.upnl,
 * R.id.upnl_prefix). Like DailyPnlColumn it shows only for a non-zero position with a value,
 * when contract P&L is allowed.
 */
public class UnrealizedPnlColumn extends MktDataColumn {

    public UnrealizedPnlColumn() {
        super(Integer.MAX_VALUE, 1, R.id.upnl, "");
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.FORMATTED_UNREALIZED_PNL};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).formattedUnrealizedPnl();
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        // Looked up once per row view and captured by the holder; it is null when the row layout
        // has no prefix view, which setVisible checks.
        final TextView prefix = (TextView) row.findViewById(R.id.upnl_prefix);
        return new RecordMktColumnViewHolder(row, R.id.upnl, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                Record r = (Record) rec;
                String pnl = UnrealizedPnlColumn.this.obtainRecordValue(r);
                BaseUIUtil.accessabilityDescription(view.findViewById(R.id.upnl), pnl, "UNREALIZED_PNL");
                // Example: a zero position, a value starting with "e:", or contract P&L not
                // allowed hides both value and prefix; a non-zero position with "1,250" shows
                // both.
                boolean visible = r.positionNotZero() && BaseUtils.isNotNull(pnl) && !pnl.startsWith("e:")
                        && Control.instance().allowedFeatures().allowContractPnl();
                setVisible(visible);
                makeTextItalicIfRequired(r);
                return pnl;
            }

            @Override
            public void update(BaseTableRow row) {
                // Auxiliary rows never reach super.update, so getValue does not run for them and
                // their text and accessibility description are left unset.
                if (row.auxiliary()) {
                    setVisible(false);
                } else {
                    super.update(row);
                }
            }

            // GONE rather than INVISIBLE, so a hidden value and prefix take no room; the prefix
            // label is set again on every call.
            private void setVisible(boolean visible) {
                int visibility = visible ? View.VISIBLE : View.GONE;
                textView().setVisibility(visibility);
                if (prefix != null) {
                    prefix.setText(R.string.UNREALIZED_PNL);
                    prefix.setVisibility(visibility);
                }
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
                // A row without a record passes a null availability along with the shown text.
                return BaseUIUtil.changeTextColor(rec == null ? null : rec.mktDataAvailability(), getText(row), context());
            }
        };
    }
}
