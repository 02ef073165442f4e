package atws.shared.ui.table;

import android.view.View;

import com.connection.util.BaseUtils;

import control.AbstractRecord;

/**
 * Cell of an NBBO exchange codes column of a record row: shows the exchange codes the column
 * reads from the record (getRecordValue); rows without codes show an empty cell.
 */
public abstract class NBBOExchangeCodesRecordViewHolder extends RecordMktColumnViewHolder {

    public NBBOExchangeCodesRecordViewHolder(View view, int textResId, int weight) {
        super(view, textResId, weight);
    }

    /** The column's exchange codes of the record. */
    public abstract String getRecordValue(AbstractRecord rec);

    @Override
    public String getValue(AbstractRecord rec) {
        return BaseUtils.notNull(getRecordValue(rec));
    }
}
