/*
 * Market data column for the last price. It subscribes LAST_PRICE and reads Record.lastPrice as
 * its value, which MktDataColumn also uses for sorting. Its cell holder applies PriceRenderer
 * after the base update. The default, configurable and related positions variants differ only in
 * id, weight and sorter.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Last price of the row's record, drawn with the row's price rendering.
 */
public class LastColumn extends MktDataColumn {

    public LastColumn(int weight) {
        // Default id "q.last"; the related positions variant uses "rp.last" so the two are told
        // apart in layouts.
        this("q.last", weight);
    }

    public LastColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_1, L.getString(R.string.LAST));
    }

    public static Column configurable() {
        // The value is a price string, so the configurable variant sorts it numerically with the
        // double sorter.
        return Column.configurable(new LastColumn(CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    /** The column of the related positions table. */
    public static Column forRelatedPositions() {
        return new LastColumn("rp.last", CONFIGURABLE_WEIGHT);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.LAST_PRICE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        // Requires every record of the table to be a Record; any other AbstractRecord throws
        // ClassCastException.
        return ((Record) r).lastPrice();
    }

    @Override
    public ViewHolder createViewHolder(View parent) {
        return new RecordMktColumnViewHolder(parent, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                // Delegates to the column so the displayed text and the sort value come from the
                // same lastPrice call.
                return LastColumn.this.obtainRecordValue(rec);
            }

            @Override
            public void update(BaseTableRow row, int position) {
                super.update(row, position);
                // Runs after super.update has set the text, then prepares the same text view again
                // with the row's cash price support.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), textView(), getText(row));
            }
        };
    }
}
