/*
 * Column that shows a record's average daily volume from the AVG_DAILY_VOLUME market data field.
 * It is right-aligned, uses AVG_VOL as its short title, and sorts as a double when configured. The
 * view holder shows the record value as is and sets an accessibility description from it.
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

public class AvgDailyVolumeColumn extends MktDataColumn {
    @Override
    public String shortTitle() {
        return L.getString(R.string.AVG_VOL);
    }

    public AvgDailyVolumeColumn(int weight) {
        super("q.avg.vol", weight, Gravity.RIGHT, R.id.COLUMN_6, L.getString(R.string.AVG_DAILY_VOLUME));
    }

    public static Column configurable() {
        return Column.configurable(new AvgDailyVolumeColumn(MktDataColumn.CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.AVG_DAILY_VOLUME};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).avgDailyVolume();
    }

    @Override
    public ViewHolder createViewHolder(final View convertView) {
        // Uses whatever cell resource id is configured, with no fallback view, unlike AskColumn.
        int realCell = cellResourceId();
        return new RecordMktColumnViewHolder(convertView, realCell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                String value = AvgDailyVolumeColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "AVG_DAILY_VOLUME_COLUMN");
                return value;
            }
        };
    }
}
