/*
 * Shows a record's percent change as a market data column whose view holder colours the text by
 * the shown value, unless a frozen colour applies.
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
 * Change in percent of the row's record since the previous close, green when up and red when down.
 */
public class ChangePercentColumn extends MktDataColumn {

    public ChangePercentColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_3, L.getString(R.string.PCT_CHANGE_FULL));
    }

    /**
     * The header uses this short text through setupHeader, while columnName keeps the full title.
     */
    @Override
    public String shortTitle() {
        return L.getString(R.string.PCT_CHANGE);
    }

    public static Column configurable() {
        return Column.configurable(new ChangePercentColumn("q.ch.pct", CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.CHANGE_PERCENT};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).changePercent();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecordMktColumnViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                // Each read of the value also refreshes the view's accessibility description, so
                // the description matches the text shown.
                String value = ChangePercentColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "CHANGE_PERCENT_COLUMN");
                return value;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                // Integer.MAX_VALUE from frozenColorIfNeeded means no frozen colour, so the colour
                // is taken from the displayed text; any other value is used as is.
                int fg = frozenColorIfNeeded(row);
                return fg == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor(getText(row), context()) : fg;
            }
        };
    }
}
