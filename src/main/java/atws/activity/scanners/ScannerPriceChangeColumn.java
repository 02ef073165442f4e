/*
 * A market data column for scanner results that subscribes to last price and percent change, joins
 * them into one text, and colours the cell by the change. Its view holder prepares the text view
 * with PriceRenderer before each base update.
 */
package atws.activity.scanners;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.ui.table.RecordMktColumnViewHolder;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Last price and change in percent of a scanner result ("12.34 +1.5%"), coloured by the change.
 */
public class ScannerPriceChangeColumn extends MktDataColumn {

    public ScannerPriceChangeColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_1, L.getString(R.string.LAST) + " / " + L.getString(R.string.PCT_CHANGE));
    }

    @Override
    public Integer[] getMktDataField() {
        // Both fields are requested so that the record holds the two values joined below.
        return new Integer[]{MktDataField.LAST_PRICE, MktDataField.CHANGE_PERCENT};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        Record record = (Record) r;
        String last = BaseUtils.notNull(record.lastPrice());
        String change = BaseUtils.notNull(record.changePercent());
        // "12.34" and "+1.5%" give "12.34 +1.5%". When only one is present it is shown alone with
        // no stray space, and when both are empty the result is "".
        return change.length() == 0 ? last : (last.length() == 0 ? change : last + " " + change);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecordMktColumnViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                return ScannerPriceChangeColumn.this.obtainRecordValue(rec);
            }

            @Override
            public void update(BaseTableRow row, int mode) {
                // The price renderer is set up for the row's cash price support before
                // super.update draws the text.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), textView(), getText(row));
                super.update(row, mode);
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                AbstractRecord rec = getTableRowRecord(row);
                String change = rec instanceof Record ? ((Record) rec).changePercent() : null;
                return BaseUIUtil.getMarketTextColor(change, context());
            }
        };
    }
}
