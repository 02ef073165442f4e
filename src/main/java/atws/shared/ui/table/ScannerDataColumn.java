/*
 * Subscribes the change-percent and volume fields and joins them into one right-aligned cell text.
 * An anonymous holder sends each row's record through obtainRecordValue.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * What scanners rank by: the change in percent of the row's record, with its volume.
 */
public class ScannerDataColumn extends MktDataColumn {

    public ScannerDataColumn() {
        super("sc.data", CONFIGURABLE_WEIGHT, Gravity.RIGHT, R.id.COLUMN_2, L.getString(R.string.CHANGE_PERCENT));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.CHANGE_PERCENT, MktDataField.VOLUME};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        // The record must be a Record for this cast to hold.
        Record record = (Record) r;
        String change = BaseUtils.notNull(record.changePercent());
        String volume = BaseUtils.notNull(record.volume());
        // For example, change "1.2%" and volume "35K" show "1.2% / 35K". An empty volume shows
        // just "1.2%".
        return volume.length() > 0 ? change + " / " + volume : change;
    }

    @Override
    public ViewHolder createViewHolder(View parent) {
        // The holder reads the outer column's value, so the cell text and any other use of
        // obtainRecordValue stay the same.
        return new RecordMktColumnViewHolder(parent, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                return ScannerDataColumn.this.obtainRecordValue(rec);
            }
        };
    }
}
