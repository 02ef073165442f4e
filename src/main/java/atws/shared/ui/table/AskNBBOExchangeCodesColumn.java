/*
 * Column that shows a record's ask NBBO exchange codes under the short title ASK_EX. It requests
 * both the codes field and the BBO exchange map field. Its view holder supplies the raw record
 * value through getRecordValue and adds an accessibility description to the value the base holder
 * returns. The column uses a fixed partition layout and cannot be sorted.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class AskNBBOExchangeCodesColumn extends MktDataColumn {
    @Override
    public String shortTitle() {
        return L.getString(R.string.ASK_EX);
    }

    public AskNBBOExchangeCodesColumn(int weight) {
        super("q.ask.nbbo.ec", weight, Gravity.RIGHT, R.id.COLUMN_6, L.getString(R.string.ASK_NBBO_EXCHANGE_CODES));
    }

    public static Column configurable() {
        // A null sorter is passed, which matches isSortable returning false.
        return Column.configurable(new AskNBBOExchangeCodesColumn(MktDataColumn.CONFIGURABLE_WEIGHT), null);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.ASK_NBBO_EXCHANGE_CODES, MktDataField.BBO_EXCHANGE_MAP};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).askNBBOExchangeCodes();
    }

    @Override
    public ViewHolder createViewHolder(final View convertView) {
        final int realCell = cellResourceId();
        return new NBBOExchangeCodesRecordViewHolder(convertView, realCell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                // The base holder builds the displayed value from getRecordValue, and the
                // accessibility text is set from that result.
                String value = super.getValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "ASK_NBBO_COLUMN");
                return value;
            }

            @Override
            public String getRecordValue(AbstractRecord rec) {
                return AskNBBOExchangeCodesColumn.this.obtainRecordValue(rec);
            }
        };
    }

    @Override
    public int cellLayoutId() {
        return R.layout.nbbo_partition_text_cell;
    }

    @Override
    public boolean isSortable() {
        return false;
    }
}
