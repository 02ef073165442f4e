/*
 * Base view holder for change-style columns that works only with Record rows. Subclasses supply
 * the text through getRecordValue. Foreground color uses the frozen-data color when
 * frozenColorIfNeeded returns one, and otherwise a market text color derived from the cell text or
 * the base show-mode color.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.interfaces.SharedFactory;

import control.AbstractRecord;
import control.Record;

public abstract class BaseChangeColumnViewHolder extends RecordMktColumnViewHolder {

    public BaseChangeColumnViewHolder(View row, int realCell, int weight) {
        super(row, realCell, weight);
    }

    public abstract String getRecordValue(Record rec);

    @Override
    public String getValue(AbstractRecord rec) {
        // Rows that are not Record instances get an empty string, so subclasses never see them.
        return rec instanceof Record ? getRecordValue((Record) rec) : "";
    }

    @Override
    public int getFgColor(BaseTableRow rec) {
        int color = frozenColorIfNeeded(rec);
        // Integer.MAX_VALUE is the no-frozen-color sentinel. In that case the color comes from the
        // displayed text.
        if (color == Integer.MAX_VALUE) {
            String text = getText(rec);
            return SharedFactory.getUIUtil().getMarketTextColor(text, context());
        }
        return color;
    }

    @Override
    public int showModeFgColor(BaseTableRow rec, int showMode) {
        int color = frozenColorIfNeeded(rec);
        // Same sentinel as getFgColor, but here it falls back to the base show-mode color instead
        // of a text-derived color.
        if (color == Integer.MAX_VALUE) {
            return super.showModeFgColor(rec, showMode);
        }
        return color;
    }
}
