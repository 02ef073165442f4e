/*
 * Market-data table column that shows a record's volume, with a weight chosen by screen
 * orientation. Its view holder also sets the cell's accessibility description from the same text
 * it displays.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class VolumeColumn extends MktDataColumn {
    public static final int WEIGHT = L.getInteger(R.integer.volume_column_width_percent);
    public static final int WEIGHT_LANDSCAPE = L.getInteger(R.integer.volume_column_width_percent_landscape);

    public String shortTitle() {
        return L.getString(R.string.VOL);
    }

    public VolumeColumn(boolean isPortrait) {
        super("q.volume", isPortrait ? WEIGHT : WEIGHT_LANDSCAPE,
                5, R.id.COLUMN_4, new String[] { L.getString(R.string.VOLUME) });
    }

    /**
     * The configurable variant always uses the portrait weight and sorts values with the double
     * sorter.
     */
    public static Column configurable() {
        return Column.configurable(new VolumeColumn(true), Sorter.DOUBLE_SORTER);
    }

    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.VOLUME };
    }

    public String obtainRecordValue(AbstractRecord rec) {
        // Callers must pass a Record, since any other AbstractRecord fails the cast.
        return ((Record) rec).volume();
    }

    public ViewHolder createViewHolder(View view) {
        // A positive cellResourceId from the column is used; zero or a negative value falls back
        // to R.id.volume.
        int cellResourceId = cellResourceId() > 0 ? cellResourceId() : R.id.volume;
        return new RecordMktColumnViewHolder(view, cellResourceId, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                String s = VolumeColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, s, "VOLUME_COLUMN");
                return s;
            }
        };
    }
}
