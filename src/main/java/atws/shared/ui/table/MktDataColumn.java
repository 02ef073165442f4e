package atws.shared.ui.table;

import amc.table.BaseTableRow;
import amc.table.IRecordBasedRow;

import atws.shared.R;
import atws.shared.i18n.L;

import control.AbstractRecord;

/**
 * Column showing a market data value of the row's record. getMktDataField names the fields the
 * table subscribes for it.
 */
public abstract class MktDataColumn extends Column implements IMktDataColumn {
    /** Weight of the columns the user adds in the column chooser. */
    public static final int CONFIGURABLE_WEIGHT = L.getInteger(R.integer.configurable_column_width_percent);

    public MktDataColumn(int weight, int align, int resourceId, String... titles) {
        super(weight, align, resourceId, titles);
    }

    public MktDataColumn(String id, int weight, int align, int resourceId, String... titles) {
        super(id, weight, align, resourceId, titles);
    }

    /** The titles as an array (Kotlin callers pass arrayOf(...)); each item's text is a title. */
    public MktDataColumn(String id, int weight, int align, int resourceId, Object[] titles) {
        super(id, weight, align, resourceId, toStrings(titles));
    }

    public MktDataColumn(String id, int weight, int resourceId, int align, int cellResourceId, String... titles) {
        super(id, weight, resourceId, align, cellResourceId, titles);
    }

    /**
     * @return record of a record based row; null for auxiliary rows and rows without a record
     */
    public static AbstractRecord getTableRowRecord(BaseTableRow row) {
        if (row instanceof IRecordBasedRow && !row.auxiliary()) {
            return ((IRecordBasedRow) row).getRecordForSorting();
        }
        return null;
    }

    /** @return this column's value of the record */
    public String obtainRecordValue(AbstractRecord record) {
        return "";
    }

    /** Sorting uses the displayed record value. */
    @Override
    public Object getValueForSort(BaseTableRow row) {
        AbstractRecord rec = getTableRowRecord(row);
        return rec == null ? null : obtainRecordValue(rec);
    }
}
