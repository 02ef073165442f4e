/*
 * Column that shows a record's ask size from the ASK_SIZE market data field. It is right-aligned,
 * uses ASK_SZ as its short title, and sorts as a double when configured. Its view holder returns
 * the record value unchanged after setting an accessibility description.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class AskSizeColumn extends MktDataColumn {
    @Override
    public String shortTitle() {
        return L.getString(R.string.ASK_SZ);
    }

    public AskSizeColumn(int weight) {
        super("q.ask.sz", weight, Gravity.RIGHT, R.id.COLUMN_6, L.getString(R.string.ASK_SIZE));
    }

    public static Column configurable() {
        return Column.configurable(new AskSizeColumn(MktDataColumn.CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.ASK_SIZE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).askSize();
    }

    @Override
    public ViewHolder createViewHolder(final View convertView) {
        final int realCell = cellResourceId();
        return new RecordMktColumnViewHolder(convertView, realCell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                // The value is read through the column's obtainRecordValue, so a subclass
                // overriding it changes what the cell shows.
                String value = AskSizeColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "ASK_SIZE_COLUMN");
                return value;
            }
        };
    }
}
