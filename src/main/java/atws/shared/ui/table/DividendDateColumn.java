/*
 * A sortable market-data column that shows a record's ex-dividend date, subscribes to the ex-date
 * field and takes its width from a percent resource. Its view holder gets the value through the
 * column's obtainRecordValue, so the column and the cell agree on the string. Each time the holder
 * reads the value, it sets that value as the row's accessibility description.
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

public class DividendDateColumn extends MktDataColumn {

    /**
     * Read from a resource when the class loads, so the constructor and the view holder use the
     * same width.
     */
    public static final int WEIGHT = L.getInteger(R.integer.dividend_data_width_percent);

    @Override
    public String shortTitle() {
        return L.getString(R.string.DIVIDEND_DATE_SHORT);
    }

    public DividendDateColumn() {
        super("q.dvdnd.date", WEIGHT, Gravity.RIGHT, R.id.div_date, L.getString(R.string.DIVIDEND_DATE));
    }

    public static Column configurable() {
        // Each call wraps a new column instance with the double sorter.
        return configurable(new DividendDateColumn(), Sorter.DOUBLE_SORTER);
    }

    @Override
    public String obtainRecordValue(AbstractRecord rec) {
        return ((Record) rec).exDate();
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.EX_DATE};
    }

    @Override
    public ViewHolder createViewHolder(final View row) {
        return new BaseChangeColumnViewHolder(row, cellResourceId(), WEIGHT) {
            @Override
            public String getRecordValue(Record record) {
                // Delegates to the outer column so the cell and the column share one definition of
                // the value.
                return DividendDateColumn.this.obtainRecordValue(record);
            }

            @Override
            public String getValue(AbstractRecord abstractRec) {
                String result = super.getValue(abstractRec);
                // The description is set on the whole row view, not just on the cell.
                BaseUIUtil.accessabilityDescription(row, result, "DIV_DATE_COLUMN");
                return result;
            }
        };
    }
}
