/*
 * Column that shows a record's average price from the AVERAGE_PRICE market data field. It is
 * right-aligned and sorts as a double when configured. Its view holder sets an accessibility
 * description from the value. After each base update it prepares cash-price rendering on the cell
 * text.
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

public class AvgPriceColumn extends MktDataColumn {
    public AvgPriceColumn(int weight) {
        super("q.avg.price", weight, Gravity.RIGHT, R.id.COLUMN_6, L.getString(R.string.AVG_PRICE));
    }

    public static Column configurable() {
        return Column.configurable(new AvgPriceColumn(MktDataColumn.CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.AVERAGE_PRICE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).averagePrice();
    }

    @Override
    public ViewHolder createViewHolder(final View convertView) {
        int realCell = cellResourceId();
        return new RecordMktColumnViewHolder(convertView, realCell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                String value = AvgPriceColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "AVG_PRICE_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow rec, int adapterPos) {
                // The base update runs first, then PriceRenderer.prepare works on the text the
                // update produced for this row.
                super.update(rec, adapterPos);
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(rec), textView(), getText(rec));
            }
        };
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.AVG_PX);
    }
}
