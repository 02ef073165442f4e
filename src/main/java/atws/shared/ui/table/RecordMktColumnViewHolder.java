package atws.shared.ui.table;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.MktDataAvailability;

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

    /** Alpha of the text of frozen market data: the market colour, dimmed. */
    public static final int FROZEN_ALPHA = 0x99;

    /** Colour of frozen market data text: the market colour of the text, dimmed. */
    public static int frozenTextColor(String text, Context context) {
        int color = BaseUIUtil.getMarketTextColor(text, context);
        return Color.argb(FROZEN_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @return the frozen colour of the text when the row's record holds frozen market data,
     * Integer.MAX_VALUE otherwise (no frozen colour applies)
     */
    public int frozenColorIfNeeded(BaseTableRow row, String text) {
        AbstractRecord rec = getTableRowRecord(row);
        String availability = rec == null ? null : rec.mktDataAvailability();
        Context context = textView() != null ? textView().getContext() : context();
        return MktDataAvailability.isFrozen(availability) && context != null ? frozenTextColor(text, context) : Integer.MAX_VALUE;
    }

    public int frozenColorIfNeeded(BaseTableRow row) {
        return frozenColorIfNeeded(row, getText(row));
    }

    /** Frozen market data of the record is shown in italics, other data in the normal style. */
    public void makeTextItalicIfRequired(AbstractRecord rec) {
        TextView tv = textView();
        if (tv != null) {
            boolean frozen = rec != null && MktDataAvailability.isFrozen(rec.mktDataAvailability());
            tv.setTypeface(Typeface.create(tv.getTypeface(), frozen ? Typeface.ITALIC : Typeface.NORMAL));
        }
    }

    /** Whether the quotes row shows delayed data of this column as live. */
    public boolean forceAcceptDelayedData(BaseQuotesTableRow row) {
        return forceDelayedDisplay();
    }
}
