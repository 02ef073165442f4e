/*
 * Shows a record's formatted price change as a market data column. Its view holder prepares price
 * rendering before the base update and colours the text by the displayed value, unless a frozen
 * colour applies.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Price change of the row's record since the previous close, green when up and red when down.
 */
public class ChangePriceColumn extends MktDataColumn {

    public ChangePriceColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_2, L.getString(R.string.CHANGE_FULL));
    }

    /**
     * The header uses this short text through setupHeader, while columnName keeps the full title.
     */
    @Override
    public String shortTitle() {
        return L.getString(R.string.CHANGE);
    }

    public static Column configurable() {
        return Column.configurable(new ChangePriceColumn("q.ch", CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.CHANGE_PRICE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).changePriceFormatted();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecordMktColumnViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                // Sets the accessibility description from the same value that is returned, so the
                // two match on each read.
                String value = ChangePriceColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "CHANGE_PRICE_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int mode) {
                // Prepares the text view with the row's cash price support and text before
                // super.update renders the row.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), textView(), getText(row));
                super.update(row, mode);
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                // Integer.MAX_VALUE means no frozen colour; the market colour is then derived from
                // the cell text.
                int fg = frozenColorIfNeeded(row);
                return fg == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor(getText(row), context()) : fg;
            }
        };
    }
}
