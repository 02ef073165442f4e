package atws.shared.ui.table;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.view.View;

import control.AbstractRecord;

/**
 * Market data cell whose text is a value of the row's record (see MktDataColumn.getTableRowRecord).
 */
public abstract class RecordMktColumnViewHolder extends BaseMktColumnViewHolder {

    public RecordMktColumnViewHolder(View view, int textResId, int weight) {
        super(view, textResId, weight);
    }

    public abstract String getValue(AbstractRecord rec);

    public static AbstractRecord getTableRowRecord(BaseTableRow row) {
        return MktDataColumn.getTableRowRecord(row);
    }

    /** Rows without a record show an empty cell. */
    @Override
    public String getText(BaseTableRow row) {
        AbstractRecord rec = getTableRowRecord(row);
        return rec == null ? "" : getValue(rec);
    }

    /** Whether the quotes row shows delayed data of this column as live. */
    public boolean forceAcceptDelayedData(BaseQuotesTableRow row) {
        return forceDelayedDisplay();
    }
}
